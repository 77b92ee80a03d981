/*
 * Holds the consumer key, principal name and role names that an access token is issued for, as a
 * mutable bean with plain getters and setters.
 */
package com.epages.oauth1;

import java.util.Set;

public class AccessTokenContext {

	private String consumerKey;

	private String principal;

	private Set<String> roles;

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

	/**
	 * Keeps the caller's set itself, not a copy, so later changes to it show through getRoles.
	 */
	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}

}
