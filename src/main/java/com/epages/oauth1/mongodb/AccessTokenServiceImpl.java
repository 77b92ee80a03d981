/*
 * Manages access tokens through the token repository and checks consumers through ConsumerService
 * before anything is written. A lookup of an unknown token fails with
 * EmptyResultDataAccessException. Lookups and deletes that are scoped to a shop also require the
 * token's principal name to equal that shop id. The repository is fetched from its provider on
 * every call.
 */
package com.epages.oauth1.mongodb;

import com.epages.oauth1.AccessTokenContext;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.dao.EmptyResultDataAccessException;

final class AccessTokenServiceImpl implements AccessTokenService {

    private final Provider<AccessTokenRepo> repo;
    private final ConsumerService service;

    @Inject
    public AccessTokenServiceImpl(Provider<AccessTokenRepo> repo, ConsumerService service) {
        this.repo = repo;
        this.service = service;
    }

    @Override
    public Token get(String tokenValue) {
        // findOne yields null for an unknown id, so the null is turned here into
        // EmptyResultDataAccessException with an expected size of 1.
        final Token token = repo.get().findOne(tokenValue);
        if (token == null) {
            throw new EmptyResultDataAccessException("Token " + tokenValue + " not found", 1);
        }
        return token;
    }

    @Override
    public Token get(String tokenValue, String shopId) {
        final Token token = get(tokenValue);
        // Ownership check: a token issued to shop "a" but requested with shopId "b" fails here.
        // Because delete goes through this method, it cannot remove another shop's token.
        if (!token.getPrincipal().getName().equals(shopId)) {
            throw new IllegalArgumentException("unrelated token and shop");
        }
        return token;
    }

    @Override
    public void delete(String tokenValue, String shopId) {
        final Token token = get(tokenValue, shopId);
        repo.get().delete(token);
    }

    @Override
    public List<Token> findByShopId(final String shopId) {

        return repo.get().findByPrincipalName(shopId);

    }

    @Override
    public Token create(AccessTokenContext context, String shopId) {
        final Consumer consumer = getValidConsumer(context.getConsumerKey());
        Token token = Token.builder(consumer, shopId, context.getRoles()).build();
        return repo.get().save(token);
    }

    @Override
    public Token save(final Token token) {
        // Reloads the consumer by the token's key and rebuilds the token around it, keeping its
        // value, secret, principal, roles and attributes. Saving under the same id then replaces
        // the stored document.
        Consumer consumer = getValidConsumer(token.getConsumerKey());
        Token newToken = Token.builder(token, consumer).build();
        return repo.get().save(newToken);
    }

    private Consumer getValidConsumer(String consumerKey) {
        try {
            return service.get(consumerKey);
        } catch (EmptyResultDataAccessException e) {
            throw new IllegalArgumentException("Consumer " + consumerKey + " not found");
        }
    }

    @Override
    public List<Token> getTokens(Consumer consumer) {
        return repo.get().findByConsumer(consumer);
    }

    @Override
    public void deleteAll() {
        repo.get().deleteAll();
    }
}
