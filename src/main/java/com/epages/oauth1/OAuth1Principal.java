/*
 * A java.security.Principal built from a name and a token; only the name is read back, through
 * getName.
 */
package com.epages.oauth1;

import java.security.Principal;

public class OAuth1Principal implements Principal {

	private final String name;

	private final String token;

	public OAuth1Principal(String name, String token) {
		this.name = name;
		this.token = token;
	}

	@Override
	public String getName() {
		return name;
	}

}
