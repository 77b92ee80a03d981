/*
 * Exposes JAX-RS endpoints under "tokens" to create, replace, delete, list and read OAuth1 access
 * tokens. Each handler passes storage work to the injected AccessTokenService. Any
 * OAuth1TokenEntity it gets back is converted with OAuth1Token.create, so responses carry
 * OAuth1Token views rather than entities.
 */
package com.epages.oauth1.jpa;

import com.epages.oauth1.AccessTokenContext;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("tokens")
public class AccessTokenResource {

	@Inject
	private AccessTokenService service;

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response create(@NotNull AccessTokenContext accessTokenContext,
			@Context UriInfo info) {
		final OAuth1TokenEntity tokenEntity = service.create(accessTokenContext);
		final OAuth1Token token = OAuth1Token.create(tokenEntity);
		// The Location header appends the new token value to the request's absolute path; a POST
		// to .../tokens that yields token "abc" points at .../tokens/abc.
		return Response
				.created(
						info.getAbsolutePathBuilder().path(token.getToken())
								.build()).entity(token).build();
	}

	@PUT
	@Path("{token}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response save(@PathParam("token") String tokenValue,
			OAuth1Token token, @Context UriInfo info) {
		// A token in the path that differs from the token in the body fails here with
		// IllegalArgumentException, before anything is stored.
		Preconditions
				.checkArgument(
						tokenValue.equals(token.getToken()),
						"the token from the path param must be equal to the token in the entity");
		final OAuth1TokenEntity savedTokenEntity = service.save(token);
		final OAuth1Token savedToken = OAuth1Token.create(savedTokenEntity);
		// Answers 201 Created with the token's location whether save inserted a new token or
		// updated an existing one.
		return Response
				.created(
						info.getAbsolutePathBuilder()
								.path(savedToken.getToken()).build())
				.entity(savedToken).build();
	}

	@DELETE
	@Path("{token}")
	public Response delete(@PathParam("token") String token) {
		// The boolean from delete is ignored, so an unknown token also gets 204 No Content.
		service.delete(token);
		return Response.noContent().build();
	}

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response findByShopId(@QueryParam("shopId") String shopId) {
		// A shop with no tokens gives an empty list, which is returned as an empty JSON array with
		// 200.
		final List<OAuth1TokenEntity> entities = service.findByShopId(shopId);
		final List<OAuth1Token> results = new ArrayList<>();
		for (OAuth1TokenEntity oAuth1TokenEntity : entities) {
			results.add(OAuth1Token.create(oAuth1TokenEntity));
		}
		return Response.ok(results).build();
	}

	@GET
	@Path("{token}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@PathParam("token") String token) {
		final OAuth1TokenEntity entity = service.get(token);
		// The service returns null for an unknown token, and that becomes a 404 whose Error body
		// names the token.
		if (entity == null) {
			return Response
					.status(Response.Status.NOT_FOUND)
					.entity(new com.epages.ws.rs.ext.Error(Response.Status.NOT_FOUND, "OAuth1 Token " + token
							+ " not found")).build();
		}
		return Response.ok(OAuth1Token.create(entity)).build();
	}
	
}
