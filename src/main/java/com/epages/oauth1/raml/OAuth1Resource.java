/*
 * Serves the OAuth1 authorize, request-token and access-token endpoints under "oauth1", using a
 * fixed set of values built once per resource instance. The authorize endpoint redirects to the
 * API console's OAuth1 page on the caller's own host. Both token endpoints return the same
 * form-encoded fields.
 */
package com.epages.oauth1.raml;

import com.epages.ws.rs.MapToMultiValueMap;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.oauth1.TokenResource;

@Path("oauth1")
public class OAuth1Resource {

    private final Map<String, List<String>> OAUTH1_TOKENS = new HashMap<>();

    @Inject
    public OAuth1Resource() {
        OAUTH1_TOKENS.put("oauth_token", Arrays.asList("demo_token"));
        OAUTH1_TOKENS.put("oauth_token_secret", Arrays.asList("demo_token_secret"));
        OAUTH1_TOKENS.put("oauth_callback_confirmed", Arrays.asList("true"));
    }

    @GET
    @TokenResource
    @Path("/authorize")
    public Response get(@Context HttpHeaders httpHeaders) throws IOException, URISyntaxException {
        // Requires a Host header and uses only its first value. The redirect carries the fixed
        // oauth_token from the map and a verifier that is always "v".
        String callbackURI = "http://" +
                httpHeaders.getRequestHeader("Host").get(0) +
                "/api-console/dist/authentication/oauth1.html" +
                "?oauth_token=" +
                OAUTH1_TOKENS.get("oauth_token").get(0) +
                "&oauth_verifier=v";

        URI uri = new URI(callbackURI);
        // Answers with 303 See Other, so the client follows the redirect with a GET to the console
        // page.
        return Response.seeOther(uri).build();
    }

    @POST
    @Produces(MediaType.APPLICATION_FORM_URLENCODED)
    @TokenResource
    @Path("request_token")
    public MultivaluedMap<String, String> postRequestToken() throws IOException {
        // Delegates to postAccessToken, so the request token and the access token are identical,
        // and oauth_callback_confirmed is included in both responses.
        return postAccessToken();
    }

    @POST
    @Produces(MediaType.APPLICATION_FORM_URLENCODED)
    @TokenResource
    @Path("access_token")
    public MultivaluedMap<String, String> postAccessToken() {
        return MapToMultiValueMap.INSTANCE.convert(OAUTH1_TOKENS);
    }

}
