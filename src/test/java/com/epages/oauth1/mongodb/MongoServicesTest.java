/*
 * Checks the MongoDB consumer and token services directly. It covers creating and reading a
 * consumer, an unknown key throwing EmptyResultDataAccessException, and a token's create, read,
 * lookups by shop and by consumer, and delete.
 */
package com.epages.oauth1.mongodb;

import static com.epages.oauth1.TestService.INJECTOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.epages.oauth1.AccessTokenContext;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;

import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;

public class MongoServicesTest {

	@Test
	public void keepsConsumersAndTokens() {
		final ConsumerService consumers = INJECTOR.getInstance(ConsumerService.class);
		final AccessTokenService tokens = INJECTOR.getInstance(AccessTokenService.class);

		final Consumer consumer = consumers.create("mongo");
		assertEquals("mongo", consumers.get(consumer.getKey()).getName());
		assertEquals(consumer.getSecret(), consumers.get(consumer.getKey()).getSecret());
		try {
			consumers.get("unknown");
			fail();
		} catch (EmptyResultDataAccessException expected) {
		}

		final AccessTokenContext context = new AccessTokenContext();
		context.setConsumerKey(consumer.getKey());
		context.setRoles(ImmutableSet.of("sf"));
		final Token token = tokens.create(context, "MongoShop");
		// Reading a token takes the shop id as well as the token value.
		final Token read = tokens.get(token.getToken(), "MongoShop");
		assertEquals(token.getSecret(), read.getSecret());
		assertEquals("MongoShop", read.getPrincipal().getName());
		assertEquals(ImmutableSet.of("sf"), read.getRoles());
		try {
			// Asking for the token under another shop id throws IllegalArgumentException.
			tokens.get(token.getToken(), "OtherShop");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(1, tokens.findByShopId("MongoShop").size());
		assertEquals(token.getToken(), tokens.findByShopId("MongoShop").get(0).getToken());
		// The lookup by consumer finds the same token as the lookup by shop.
		assertEquals(token.getToken(), tokens.getTokens(consumer).get(0).getToken());

		tokens.delete(token.getToken(), "MongoShop");
		// After the delete the shop has no tokens, and the lookup answers an empty list, not null.
		assertEquals(Collections.emptyList(), tokens.findByShopId("MongoShop"));
	}

}
