/*
 * Runs the OAuth1 migration check and, only when it reports healthy, deletes all consumers and
 * then all tokens from the MongoDB services, appending the migration message to the success
 * result. An unhealthy migration result is returned unchanged with nothing deleted. An exception
 * from the migration or from either delete becomes an unhealthy result.
 */
package com.epages.oauth1.jpa;

import com.epages.commons.health.HealthCheck;

import javax.annotation.Priority;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Priority(2000)
public class OAuth1VerificationMigration implements HealthCheck {
    private static final Logger log = LoggerFactory.getLogger(OAuth1VerificationMigration.class);

    private final OAuth1Migration migration;
    private final com.epages.oauth1.mongodb.ConsumerService mongoDbConsumerService;
    private final com.epages.oauth1.mongodb.AccessTokenService mongoDBTokenService;

    @Inject
    public OAuth1VerificationMigration(OAuth1Migration migration, com.epages.oauth1.mongodb.ConsumerService mongoDbConsumerService,
            com.epages.oauth1.mongodb.AccessTokenService mongoDBTokenService) {
        this.migration = migration;
        this.mongoDbConsumerService = mongoDbConsumerService;
        this.mongoDBTokenService = mongoDBTokenService;
    }

    public String getName() {
        return "OAuth1 Verification Migration";
    }

    public Result check() {
        try {
            Result result = migration.check();
            if (!result.isHealthy()) {
                return result;
            } else {
                // Consumers are deleted before tokens, so if the token delete fails, the consumers
                // are already gone while the tokens remain.
                mongoDbConsumerService.deleteAll();
                mongoDBTokenService.deleteAll();
                return Result.healthy("Verification successful and Mongo DB data deleted: " + result.getMessage());
            }
        } catch (Exception e) {
            log.error("failed to verify and migrate OAuth1 data", e);
            return Result.unhealthy("failed to verify and migrate OAuth1 data: %s", e.getMessage());
        }
    }
}
