/*
 * Exercises the consumers HTTP resource: create by name with a 32-character key and secret, read,
 * rename and delete. It also checks the refusals for a blank name and for a body whose key differs
 * from the path.
 */
package com.epages.oauth1.jpa;

import static com.epages.oauth1.TestService.TARGET;
import static com.epages.oauth1.TestService.createConsumer;
import static com.epages.oauth1.TestService.createToken;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class ConsumerResourceTest {

	@Test
	public void createsReadsUpdatesAndDeletesConsumer() {
		final Response created = TARGET.path("consumers").queryParam("name", "shop").request().post(null);
		assertEquals(201, created.getStatus());
		@SuppressWarnings("unchecked")
		final Map<String, Object> consumer = created.readEntity(Map.class);
		final String key = (String) consumer.get("key");
		assertEquals(32, key.length());
		assertEquals(32, ((String) consumer.get("secret")).length());
		assertEquals("shop", consumer.get("name"));
		// The 201 answer's Location header points at the new consumer's own path.
		assertEquals(TARGET.path("consumers").path(key).getUri(), created.getLocation());
		assertEquals(consumer, TARGET.path("consumers").path(key).request().get(Map.class));

		// The consumer gets a token before the rename, so the test can show that the token is
		// still served afterwards.
		final Object token = createToken(key, "RenamedShop").get("token");
		consumer.put("name", "renamed");
		assertEquals(200, TARGET.path("consumers").path(key).request().put(Entity.json(consumer)).getStatus());
		assertEquals(consumer, TARGET.path("consumers").path(key).request().get(Map.class));
		assertEquals(200, TARGET.path("tokens").path(token.toString()).request().get().getStatus());

		assertEquals(204, TARGET.path("consumers").path(key).request().delete().getStatus());
		// Deleting the same consumer twice answers 204 both times, so deleting a missing key does
		// not fail.
		assertEquals(204, TARGET.path("consumers").path(key).request().delete().getStatus());
	}

	@Test
	public void rejectsBlankNameAndKeyMismatch() {
		assertEquals(400, TARGET.path("consumers").queryParam("name", "").request().post(null).getStatus());

		final Map<String, Object> consumer = createConsumer("shop");
		final Object key = consumer.get("key");
		consumer.put("key", "other");
		consumer.put("name", "renamed");
		// A PUT whose body key differs from the path key answers 500, and the stored name stays
		// shop.
		assertEquals(500, TARGET.path("consumers").path(key.toString()).request().put(Entity.json(consumer)).getStatus());
		assertEquals("shop", TARGET.path("consumers").path(key.toString()).request().get(Map.class).get("name"));
	}

}
