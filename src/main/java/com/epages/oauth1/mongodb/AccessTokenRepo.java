package com.epages.oauth1.mongodb;

import java.security.Principal;
import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface AccessTokenRepo extends CrudRepository<Token, String> {
    List<Token> findByPrincipal(final Principal principal);

    List<Token> findByConsumer(final Consumer consumer);
}
