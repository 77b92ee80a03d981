/*
 * Stand-in for the platform's RestExceptionMapper, which is not part of this project.
 */
package com.epages.ws.rs.ext;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * Answers an exception with the status that {@link #getStatus(Throwable)} gives and an
 * {@link Error} entity carrying the exception's message.
 */
public abstract class RestExceptionMapper<E extends Throwable> implements ExceptionMapper<E> {

    protected abstract Response.Status getStatus(E exception);

    @Override
    public Response toResponse(E exception) {
        final Response.Status status = getStatus(exception);
        return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE)
                .entity(new Error(status, exception.getMessage())).build();
    }

}
