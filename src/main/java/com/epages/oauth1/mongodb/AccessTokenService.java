/*
 * Contract for looking up, creating, saving and deleting access tokens, where a shop id is checked
 * against the name of the token's principal.
 */
package com.epages.oauth1.mongodb;

import com.epages.oauth1.AccessTokenContext;

import java.util.List;

public interface AccessTokenService {
    Token get(String value);

    Token get(String value, String shopId);

    List<Token> findByShopId(String shopId);

    void delete(String tokenValue, String principal);

    Token create(AccessTokenContext context, String principal);

    Token save(Token token);

    List<Token> getTokens(Consumer consumer);

    void deleteAll();
}
