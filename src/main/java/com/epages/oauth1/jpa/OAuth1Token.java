package com.epages.oauth1.jpa;

import java.util.HashSet;
import java.util.Set;

public class OAuth1Token {

	private String token;

	private String secret;

	private String consumerKey;

	private String principal;

	private Set<String> roles = new HashSet<>();

	public static OAuth1Token create(OAuth1TokenEntity entity) {
		final OAuth1Token token = new OAuth1Token();
		token.token = entity.getToken();
		token.secret = entity.getSecret();
		token.consumerKey = entity.getConsumer().getKey();
		token.principal = entity.getPrincipal().getName();
		for (RoleEntity role : entity.getRoles()) {
			token.roles.add(role.getName());
		}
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

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

}
