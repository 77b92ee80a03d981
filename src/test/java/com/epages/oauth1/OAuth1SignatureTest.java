/*
 * Checks end to end that the running service accepts a request signed with a consumer's and a
 * token's OAuth1 credentials, and answers 401 when the token secret is wrong or the token is
 * unknown.
 */
package com.epages.oauth1;

import static com.epages.oauth1.TestService.createConsumer;
import static com.epages.oauth1.TestService.createToken;
import static com.epages.oauth1.TestService.signedTarget;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class OAuth1SignatureTest {

	@Test
	public void servesSignedRequestsAndRejectsBadSignatures() {
		final Map<String, Object> consumer = createConsumer("signer");
		final Object key = consumer.get("key");
		final Object secret = consumer.get("secret");
		final Map<String, Object> token = createToken(key, "SignedShop");
		final String path = "consumers/" + key;

		// With the matching consumer key, consumer secret, token and token secret, the request
		// reaches the consumer resource.
		assertEquals(200, signedTarget(key, secret, token.get("token"), token.get("secret")).path(path).request().get().getStatus());

		for (Response rejected : new Response[] {
				signedTarget(key, secret, token.get("token"), "wrong").path(path).request().get(),
				signedTarget(key, secret, "unknown", token.get("secret")).path(path).request().get() }) {
			assertEquals(401, rejected.getStatus());
			// The rejection body is JSON whose status field repeats the 401.
			assertEquals(401, rejected.readEntity(Map.class).get("status"));
		}
	}

}
