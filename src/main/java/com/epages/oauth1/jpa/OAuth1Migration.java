/*
 * Copies OAuth1 consumers and their access tokens from the MongoDB-backed services into the
 * JPA-backed services, and reports the outcome as a health check. check runs doCheck, which walks
 * every old consumer. When a consumer's key is missing from the new store, doCheck builds a new
 * consumer with all its tokens, then adds any old token whose value the new token service does not
 * know yet. Role names are resolved against the new token service's full role list, and an unknown
 * name aborts the run.
 */
package com.epages.oauth1.jpa;

import com.epages.commons.health.HealthCheck;
import com.epages.oauth1.mongodb.Consumer;
import com.epages.oauth1.mongodb.Token;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Priority;
import javax.inject.Inject;
import javax.ws.rs.NotFoundException;

import org.apache.onami.persist.Transactional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Priority(2000)
public class OAuth1Migration implements HealthCheck {
    private static final Logger log = LoggerFactory.getLogger(OAuth1Migration.class);

    private final com.epages.oauth1.mongodb.ConsumerService oldConsumerService;
    private final ConsumerService newConsumerService;
    private final com.epages.oauth1.mongodb.AccessTokenService oldTokenService;
    private final AccessTokenService newTokenService;
    /**
     * Counts of created consumers and tokens, read by check for its message; they are never reset,
     * so repeated check calls on the same instance report running totals.
     */
    private int consumerNumber = 0;
    private int tokenNumber = 0;

    @Inject
    public OAuth1Migration(final com.epages.oauth1.mongodb.ConsumerService oldConsumerService, final ConsumerService newConsumerService,
            final com.epages.oauth1.mongodb.AccessTokenService oldTokenService, final AccessTokenService newTokenService) {
        this.oldConsumerService = oldConsumerService;
        this.newConsumerService = newConsumerService;
        this.oldTokenService = oldTokenService;
        this.newTokenService = newTokenService;
    }

    public String getName() {
        return "OAuth1 Verification Migration";
    }

    /**
     * Any exception from doCheck, including a NotFoundException for an unknown role name, becomes
     * an unhealthy result carrying the exception message instead of propagating.
     */
    public Result check() {
        try {
            doCheck();
            return Result.healthy("%s: %d consumers and %d tokens", getName(), consumerNumber, tokenNumber);
        } catch (Exception e) {
            log.error("failed to migrate OAuth1 data", e);
            return Result.unhealthy("failed to migrate OAuth1 data: %s", e.getMessage());
        }
    }

    @Transactional
    public void doCheck() {
        for (Consumer oldConsumer : oldConsumerService.getAll()) {
            if(!newConsumerService.exists(oldConsumer.getKey())) {
                createConsumer(oldConsumer);
                consumerNumber++;
                log.debug("created consumer " + oldConsumer.getName());
            }
            // Runs for existing and newly created consumers alike, so tokens added to the old
            // store after an earlier run are still picked up for consumers already migrated.
            checkTokens(oldConsumer);
        }
    }

    private void checkTokens(Consumer consumer) {
        List<Token> oldTokens = oldTokenService.getTokens(consumer);
        for (Token oldToken : oldTokens) {
            if(!newTokenService.exists(oldToken.getToken())) {
                createToken(consumer, oldToken);
                tokenNumber++;
                log.debug("created token " + oldToken.getToken());
            }
        }
    }

    private void createConsumer(Consumer oldConsumer) {
        List<Token> oldTokens = oldTokenService.getTokens(oldConsumer);
        List<RoleEntity> roleList = newTokenService.getAllRoles();
        OAuth1ConsumerEntity consumerEntity = createConsumerEntity(oldConsumer, oldTokens, roleList);
        // Tokens embedded in a new consumer are counted here, not in checkTokens; a new consumer
        // with three old tokens raises consumerNumber by one and tokenNumber by three.
        tokenNumber += consumerEntity.getTokens().size();
        newConsumerService.create(consumerEntity);
    }

    /**
     * Loads the stored consumer by key and attaches the token to it without calling any save
     * method here; the role list is fetched again for every token created this way.
     */
    private void createToken(Consumer oldConsumer, Token oldToken) {
        OAuth1ConsumerEntity consumerEntity = newConsumerService.get(oldConsumer.getKey());
        consumerEntity.addToken(new OAuth1TokenEntity(oldToken.getToken(), oldToken.getSecret(), consumerEntity, oldToken.getPrincipal(),
                createRoleEntities(oldToken, newTokenService.getAllRoles())));
    }

    private static OAuth1ConsumerEntity createConsumerEntity(Consumer consumer, List<Token> tokens, List<RoleEntity> roleList) {

        OAuth1ConsumerEntity consumerEntity = new OAuth1ConsumerEntity.Builder(consumer.getName())
                .key(consumer.getKey())
                .secret(consumer.getSecret())
                .build();

        List<OAuth1TokenEntity> tokenEntities = createEntities(tokens, consumerEntity, roleList);
        consumerEntity.setTokens(tokenEntities);

        return consumerEntity;
    }

    private static List<OAuth1TokenEntity> createEntities(List<Token> tokens, OAuth1ConsumerEntity consumerEntity,
            List<RoleEntity> roleList) {
        List<OAuth1TokenEntity> tokenEntities = new ArrayList<>();

        for (Token token : tokens) {
            tokenEntities.add(new OAuth1TokenEntity(token.getToken(), token.getSecret(), consumerEntity, token.getPrincipal(), createRoleEntities(token, roleList)));
        }

        return tokenEntities;
    }

    /**
     * Each role name maps to the matching object taken from roleList, so a name repeated on the
     * token yields the same object and the set keeps it once.
     */
    private static Set<RoleEntity> createRoleEntities(Token oldToken, List<RoleEntity> roleList) {
        Set<RoleEntity> results = new HashSet<>();
        for (String rolename : oldToken.getRoles()) {
            results.add(getRoleByName(roleList, rolename));
        }
        return results;
    }

    /**
     * Linear search by exact, case-sensitive name where the first match wins; a missing name
     * throws NotFoundException instead of returning null.
     */
    private static RoleEntity getRoleByName(List<RoleEntity> roleList, String rolename) {
        for (RoleEntity role : roleList) {
            if (rolename.equals(role.getName())) {
                return role;
            }
        }
        throw new NotFoundException("cannot find role " + rolename);
    }

}
