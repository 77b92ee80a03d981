package com.epages.oauth1;

import javax.ws.rs.container.ContainerRequestContext;

/**
 * Looks up the token info for the current request.
 */
public interface OAuthTokenInfoFinder {

    /**
     * Extract {@link OAuthTokenInfo} from the request.
     * @return {@link OAuthTokenInfo}
     */
    OAuthTokenInfo get(ContainerRequestContext requestContext);

}
