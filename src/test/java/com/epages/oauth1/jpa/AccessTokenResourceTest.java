/*
 * Exercises the tokens HTTP resource through the shared test service: a life cycle of create,
 * read, save under a new value, list by shop and delete. It also covers the error answers for an
 * empty body and for an unknown token.
 */
package com.epages.oauth1.jpa;

import static com.epages.oauth1.TestService.TARGET;
import static com.epages.oauth1.TestService.createConsumer;
import static com.epages.oauth1.TestService.createToken;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class AccessTokenResourceTest {

	/**
	 * The anonymous subclass keeps the type List of Map at runtime, so a JSON array can be read as
	 * a list of maps.
	 */
	private static final GenericType<List<Map<String, Object>>> TOKENS = new GenericType<List<Map<String, Object>>>() { };

	@Test
	public void createsReadsFindsSavesAndDeletesTokens() {
		final Object consumerKey = createConsumer("shop").get("key");
		final Response created = TARGET.path("tokens").request()
				.post(Entity.json("{\"consumerKey\":\"" + consumerKey + "\",\"principal\":\"TokenShop\",\"roles\":[\"sf\"]}"));
		assertEquals(201, created.getStatus());
		@SuppressWarnings("unchecked")
		final Map<String, Object> token = created.readEntity(Map.class);
		assertEquals(32, token.get("secret").toString().length());
		assertEquals(consumerKey, token.get("consumerKey"));
		assertEquals("TokenShop", token.get("principal"));
		assertEquals(Collections.singletonList("sf"), token.get("roles"));
		final String value = token.get("token").toString();
		// Reading by the token value answers the same map that create answered, secret included.
		assertEquals(token, TARGET.path("tokens").path(value).request().get(Map.class));

		final Map<String, Object> saved = new HashMap<>(token);
		saved.put("token", "saved-" + value);
		saved.put("secret", "saved-secret");
		// A PUT to an unused token value creates that token and answers 201; the body's token
		// field matches the path.
		assertEquals(201, TARGET.path("tokens").path("saved-" + value).request().put(Entity.json(saved)).getStatus());
		assertEquals(saved, TARGET.path("tokens").path("saved-" + value).request().get(Map.class));
		// Listing by shopId finds both tokens of the principal TokenShop, the created one before
		// the saved one.
		assertEquals(Arrays.asList(token, saved), TARGET.path("tokens").queryParam("shopId", "TokenShop").request().get(TOKENS));

		assertEquals(204, TARGET.path("tokens").path(value).request().delete().getStatus());
		// After the first token is deleted, only the saved one is left for that shop.
		assertEquals(Collections.singletonList(saved), TARGET.path("tokens").queryParam("shopId", "TokenShop").request().get(TOKENS));
	}

	@Test
	public void rejectsMissingBodyAndAnswersUnknownTokenWithError() {
		// An empty JSON body is refused with 400 and creates no token.
		assertEquals(400, TARGET.path("tokens").request().post(Entity.entity("", MediaType.APPLICATION_JSON)).getStatus());

		final Response unknown = TARGET.path("tokens").path("unknown").request().get();
		assertEquals(404, unknown.getStatus());
		// Errors come back as JSON that carries the HTTP status in a status field.
		assertEquals(404, unknown.readEntity(Map.class).get("status"));
	}

}
