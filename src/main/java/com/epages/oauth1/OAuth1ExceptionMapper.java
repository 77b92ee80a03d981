/*
 * Turns a Jersey OAuth1Exception into a REST response whose HTTP status is the status the
 * exception itself carries.
 */
package com.epages.oauth1;

import com.epages.ws.rs.ext.RestExceptionMapper;

import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.oauth1.OAuth1Exception;

public class OAuth1ExceptionMapper extends RestExceptionMapper<OAuth1Exception> {

	@Override
	protected Response.Status getStatus(OAuth1Exception exception) {
		return exception.getStatus();
	}
	
}
