/*
 * Checks that consumer and token secrets are stored encrypted in the SQL tables yet served in
 * plain form. It also checks that the encryption migration's health check encrypts secrets written
 * in plain and reports how many records it encrypted.
 */
package com.epages.oauth1.jpa;

import static com.epages.oauth1.TestService.INJECTOR;
import static com.epages.oauth1.TestService.TARGET;
import static com.epages.oauth1.TestService.createConsumer;
import static com.epages.oauth1.TestService.createToken;
import static com.epages.oauth1.TestService.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class OAuth1EncryptionMigrationTest {

	/**
	 * The migration comes from the shared injector, so it works on the same database as the
	 * running service.
	 */
	private final OAuth1EncryptionMigration migration = INJECTOR.getInstance(OAuth1EncryptionMigration.class);

	@Test
	public void secretsAreStoredEncryptedAndReadPlain() throws Exception {
		final Map<String, Object> consumer = createConsumer("encrypted");
		final Map<String, Object> token = createToken(consumer.get("key"), "EncryptedShop");

		// The raw column read by SQL differs from the secret the resource answered, so what is
		// stored is not the plain secret.
		assertNotEquals(consumer.get("secret"), sql("SELECT SECRET FROM OAUTH1_CONSUMER WHERE ID = ?", consumer.get("key")));
		assertNotEquals(token.get("secret"), sql("SELECT SECRET FROM OAUTH1_TOKEN WHERE ID = ?", token.get("token")));
		assertEquals(consumer, TARGET.path("consumers").path(consumer.get("key").toString()).request().get(Map.class));
		assertEquals(token, TARGET.path("tokens").path(token.get("token").toString()).request().get(Map.class));
	}

	@Test
	public void migrationEncryptsPlainSecrets() throws Exception {
		// Inserting straight in SQL bypasses the entity mapping, so this consumer's secret is
		// stored in plain.
		sql("INSERT INTO OAUTH1_CONSUMER (ID, SECRET, NAME) VALUES ('plain', 'plainsecret', 'plain')");

		assertTrue(migration.check().isHealthy());

		assertNotEquals("plainsecret", sql("SELECT SECRET FROM OAUTH1_CONSUMER WHERE ID = 'plain'"));
		assertEquals("plainsecret", TARGET.path("consumers/plain").request().get(Map.class).get("secret"));
	}

	@Test
	public void migrationCountsEveryConsumerAndToken() throws Exception {
		// Empties the role links, the tokens and the consumers, in that order, so the count below
		// covers only the records added next.
		sql("DELETE FROM OAUTH1_TOKEN_ROLE; DELETE FROM OAUTH1_TOKEN; DELETE FROM OAUTH1_CONSUMER");
		migration.createConsumer(2, 3);

		// The tables were emptied first, so all 8 counted records come from what createConsumer(2,
		// 3) added.
		assertEquals("encrypted records: 8", migration.check().getMessage());
	}

}
