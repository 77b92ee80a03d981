/*
 * Checks the fixed demo OAuth1 flow served for the API console: authorize redirects to the console
 * page with a demo token and verifier, and both token endpoints answer the same form.
 */
package com.epages.oauth1.raml;

import static com.epages.oauth1.TestService.TARGET;
import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.Arrays;

import javax.ws.rs.core.Form;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientProperties;
import org.junit.Test;

public class OAuth1ResourceTest {

	@Test
	public void servesTheApiConsoleDemoFlow() {
		// Redirects are not followed, so the test can read the 303 and its Location header.
		final Response authorize = TARGET.path("oauth1/authorize").property(ClientProperties.FOLLOW_REDIRECTS, false).request().get();
		assertEquals(303, authorize.getStatus());
		assertEquals(URI.create("http://" + TARGET.getUri().getAuthority()
				+ "/api-console/dist/authentication/oauth1.html?oauth_token=demo_token&oauth_verifier=v"), authorize.getLocation());

		final MultivaluedHashMap<String, String> tokens = new MultivaluedHashMap<>();
		tokens.put("oauth_token", Arrays.asList("demo_token"));
		tokens.put("oauth_token_secret", Arrays.asList("demo_token_secret"));
		tokens.put("oauth_callback_confirmed", Arrays.asList("true"));
		// The request token and access token endpoints answer identical form-encoded values.
		for (String path : Arrays.asList("oauth1/request_token", "oauth1/access_token")) {
			assertEquals(tokens, TARGET.path(path).request().post(null, Form.class).asMap());
		}
	}

}
