/*
 * Tests how the migration health checks move consumers and tokens from the MongoDB services into
 * the JPA services. Keys and secrets are copied unchanged, a token added later is copied once, and
 * a token with an unknown role makes the check unhealthy and leaves MongoDB as it was. After each
 * test the MongoDB consumers and tokens are cleared, so the next test starts empty.
 */
package com.epages.oauth1.jpa;

import static com.epages.oauth1.TestService.INJECTOR;
import static com.epages.oauth1.TestService.signedTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.epages.commons.health.HealthCheck;
import com.epages.oauth1.AccessTokenContext;
import com.epages.oauth1.mongodb.Consumer;
import com.epages.oauth1.mongodb.Token;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;


import org.junit.After;
import org.junit.Test;

public class OAuth1MigrationTest {

	/**
	 * Both packages have a ConsumerService and an AccessTokenService, so the MongoDB ones are
	 * written with their full names.
	 */
	private final com.epages.oauth1.mongodb.ConsumerService mongoConsumers = INJECTOR.getInstance(com.epages.oauth1.mongodb.ConsumerService.class);
	private final com.epages.oauth1.mongodb.AccessTokenService mongoTokens = INJECTOR.getInstance(com.epages.oauth1.mongodb.AccessTokenService.class);
	private final AccessTokenService tokens = INJECTOR.getInstance(AccessTokenService.class);

	/**
	 * Runs after each test, so a later test's check cannot migrate leftover MongoDB data.
	 */
	@After
	public void clearMongo() {
		mongoConsumers.deleteAll();
		mongoTokens.deleteAll();
	}

	@Test
	public void verificationMigratesConsumersAndTokensAndDeletesMongoData() {
		final Consumer consumer = mongoConsumers.create("migrated");
		final Token token = mongoTokens.create(context(consumer, "sf"), "MigratedShop");

		// One run of the check does the migration; its message is shown if the assertion below
		// fails.
		final HealthCheck.Result result = INJECTOR.getInstance(OAuth1VerificationMigration.class).check();

		assertTrue(result.getMessage(), result.isHealthy());
		final OAuth1ConsumerEntity consumerEntity = INJECTOR.getInstance(ConsumerService.class).get(consumer.getKey());
		assertEquals(consumer.getSecret(), consumerEntity.getSecret());
		assertEquals("migrated", consumerEntity.getName());
		final OAuth1TokenEntity tokenEntity = tokens.get(token.getToken());
		assertEquals(token.getSecret(), tokenEntity.getSecret());
		assertEquals("MigratedShop", tokenEntity.getPrincipal().getName());
		// Roles are compared as names through OAuth1Token.create, which turns role entities into
		// strings.
		assertEquals(ImmutableSet.of("sf"), OAuth1Token.create(tokenEntity).getRoles());
		// After a successful migration the MongoDB consumers are gone.
		assertTrue(Iterables.isEmpty(mongoConsumers.getAll()));
		// The migrated credentials still sign a request that the service accepts.
		assertEquals(200, signedTarget(consumer.getKey(), consumer.getSecret(), token.getToken(), token.getSecret())
				.path("consumers/" + consumer.getKey()).request().get().getStatus());
	}

	@Test
	public void tokenAddedForMigratedConsumerKeepsItsValueAndIsCopiedOnce() {
		final Consumer consumer = mongoConsumers.create("twice");
		// The first run migrates the consumer alone, before it has any token.
		assertTrue(INJECTOR.getInstance(OAuth1Migration.class).check().isHealthy());
		final Token token = mongoTokens.create(context(consumer, "sf"), "LaterShop");

		// Two more runs: the first copies the new token and the second must not copy it again.
		assertTrue(INJECTOR.getInstance(OAuth1Migration.class).check().isHealthy());
		assertTrue(INJECTOR.getInstance(OAuth1Migration.class).check().isHealthy());

		// A single token for LaterShop shows there is no duplicate, and the equal secret shows the
		// value was kept.
		assertEquals(1, tokens.findByShopId("LaterShop").size());
		assertEquals(token.getSecret(), tokens.get(token.getToken()).getSecret());
	}

	@Test
	public void unknownRoleIsUnhealthyAndKeepsMongoData() {
		final Consumer consumer = mongoConsumers.create("unknown role");
		mongoTokens.create(context(consumer, "admin"), "AdminShop");

		final HealthCheck.Result result = INJECTOR.getInstance(OAuth1VerificationMigration.class).check();

		assertFalse(result.isHealthy());
		assertEquals("failed to migrate OAuth1 data: cannot find role admin", result.getMessage());
		// The token stays in MongoDB, and the consumer was not written to SQL either, so the
		// failure leaves neither store half-migrated.
		assertEquals(1, mongoTokens.findByShopId("AdminShop").size());
		assertFalse(INJECTOR.getInstance(ConsumerService.class).exists(consumer.getKey()));
	}

	/**
	 * Builds a context with the consumer's key and one role; the principal stays null because the
	 * shop id is passed to create on its own.
	 */
	private static AccessTokenContext context(Consumer consumer, String role) {
		final AccessTokenContext context = new AccessTokenContext();
		context.setConsumerKey(consumer.getKey());
		context.setRoles(ImmutableSet.of(role));
		return context;
	}

}
