/*
 * Serves Jersey's OAuth1 server support with consumers and access tokens read from the JPA
 * services, resolving each service through its injected provider on every lookup. Only consumer
 * and access-token lookup work; the request-token methods throw UnsupportedOperationException.
 */
package com.epages.oauth1.jpa;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.persistence.NoResultException;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.server.oauth1.OAuth1Consumer;
import org.glassfish.jersey.server.oauth1.OAuth1Provider;

@Provider
class OAuth1ProviderJpa implements OAuth1Provider {

    private final javax.inject.Provider<ConsumerService> consumerService;
    private final javax.inject.Provider<AccessTokenService> accessTokenService;

    @Inject
    public OAuth1ProviderJpa(javax.inject.Provider<ConsumerService> consumerService,
            javax.inject.Provider<AccessTokenService> accessTokenService) {
        this.consumerService = consumerService;
        this.accessTokenService = accessTokenService;
    }

    /**
     * A NoResultException from the service means the key is unknown and is turned into null
     * instead of an exception; getAccessToken does the same for tokens.
     */
    public OAuth1Consumer getConsumer(String consumerKey) {
        try {
            return consumerService.get().get(consumerKey);
        } catch (NoResultException e) {
            return null;
        }
    }

    public org.glassfish.jersey.server.oauth1.OAuth1Token getAccessToken(String token) {
        try {
            return accessTokenService.get().get(token);
        } catch (NoResultException e) {
            return null;
        }
    }

    /**
     * Request tokens are neither issued nor looked up, so only access tokens already present in
     * storage can be used.
     */
    public org.glassfish.jersey.server.oauth1.OAuth1Token getRequestToken(String token) {
        throw new UnsupportedOperationException();
    }

    public org.glassfish.jersey.server.oauth1.OAuth1Token newRequestToken(String consumerKey, String callbackUrl, Map<String, List<String>> attributes) {
        throw new UnsupportedOperationException();
    }

    public org.glassfish.jersey.server.oauth1.OAuth1Token newAccessToken(org.glassfish.jersey.server.oauth1.OAuth1Token requestToken, String verifier) {
        throw new UnsupportedOperationException();
    }
}
