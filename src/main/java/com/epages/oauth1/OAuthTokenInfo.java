/*
 * Holds an OAuth token value together with an integer rate limit that starts at 0 unless one is
 * given; the constant is a property key for this info.
 */
package com.epages.oauth1;

public class OAuthTokenInfo {

	public static final String OAUTH_TOKEN_INFO_PROPERTY = "oauth.token.info";

	private final String token;

	private int rateLimit;

	public OAuthTokenInfo(String token) {
		this(token, 0);
	}

	public OAuthTokenInfo(String token, int rateLimit) {
		this.token = token;
		this.rateLimit = rateLimit;
	}

	public String getToken() {
		return token;
	}

	public int getRateLimit() {
		return rateLimit;
	}

	public void setRateLimit(int percent) {
		this.rateLimit = percent;
	}

}
