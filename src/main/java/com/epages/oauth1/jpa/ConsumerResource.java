/*
 * Exposes JAX-RS endpoints under "consumers" to create, replace, read and delete OAuth1 consumers.
 * Each call goes to the injected ConsumerService, and the OAuth1ConsumerEntity itself is returned
 * as JSON.
 */
package com.epages.oauth1.jpa;

import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.persistence.NoResultException;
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

import org.hibernate.validator.constraints.NotBlank;

@Path("consumers")
public class ConsumerResource {

	private final ConsumerService consumerService;

	@Inject
	public ConsumerResource(ConsumerService consumerService) {
		this.consumerService = consumerService;
	}

	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response create(@QueryParam("name") @NotBlank String ownerName,
			@Context UriInfo info) {
		// The owner name comes from the query string and must not be blank; the service generates
		// the key and secret.
		final OAuth1ConsumerEntity consumer = consumerService.create(ownerName);
		return Response
				.created(info.getAbsolutePathBuilder().path(consumer.getKey())
						.build()).entity(consumer).build();
	}

	@PUT
	@Path("{key}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response put(@PathParam("key") String consumerKey,
			OAuth1ConsumerEntity consumer, @Context UriInfo info) {
		// A key in the path that differs from the key in the body fails with
		// IllegalArgumentException before anything is saved.
		Preconditions
				.checkArgument(
						consumerKey.equals(consumer.getKey()),
						"the consumer key from the path param must be equal to the key in the entity");
		final OAuth1ConsumerEntity savedConsumer = consumerService.save(consumer);
		// savedConsumer then replaces the URI given to ok as the entity, so the reply is 200 with
		// the saved consumer as its body.
		return Response
				.ok(info.getAbsolutePathBuilder()
						.path(savedConsumer.getKey()).build())
				.entity(savedConsumer).build();
	}

	@GET
	@Path("{key}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response get(@PathParam("key") String consumerKey) {
		// For an unknown key, ConsumerServiceImpl.get throws NoResultException, and this method
		// lets it propagate.
		final OAuth1ConsumerEntity consumer = consumerService.get(consumerKey);
		return Response.ok(consumer).build();
	}

	@DELETE
	@Path("{key}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response delete(@PathParam("key") String consumerKey) {
		try {
			consumerService.remove(consumerKey);
		} catch (NoResultException e) {
			// if not found it is already removed
		}
		return Response.noContent().build();
	}
	
}
