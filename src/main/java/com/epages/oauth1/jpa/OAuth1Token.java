/*
 * Turns a stored token entity into the token object served to clients: create copies the token
 * value and secret, then fills the inherited context from the entity's consumer key, principal
 * name and role names.
 */
package com.epages.oauth1.jpa;

import com.epages.oauth1.AccessTokenContext;

import java.util.HashSet;
import java.util.Set;

/**
 * An access token as it is served: its value and secret beside the context it was issued for.
 */
public class OAuth1Token extends AccessTokenContext {

	private String token;

	private String secret;

	public static OAuth1Token create(OAuth1TokenEntity entity) {
		final OAuth1Token token = new OAuth1Token();
		token.token = entity.getToken();
		token.secret = entity.getSecret();
		// create needs the entity to have a consumer and a principal, since a null one throws
		// NullPointerException here.
		token.setConsumerKey(entity.getConsumer().getKey());
		token.setPrincipal(entity.getPrincipal().getName());
		// Role entities become a set of their names, so two roles with the same name collapse to
		// one.
		final Set<String> roles = new HashSet<>();
		for (RoleEntity role : entity.getRoles()) {
			roles.add(role.getName());
		}
		token.setRoles(roles);
		return token;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

}
