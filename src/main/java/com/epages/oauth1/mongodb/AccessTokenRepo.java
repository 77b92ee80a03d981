/*
 * Spring Data repository for Token documents keyed by token value, with finder queries derived
 * from the method names.
 */
package com.epages.oauth1.mongodb;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface AccessTokenRepo extends CrudRepository<Token, String> {
    /**
     * The name is matched against the principal embedded in each token, which is where the shop id
     * is kept.
     */
    List<Token> findByPrincipalName(final String name);

    List<Token> findByConsumer(final Consumer consumer);
}
