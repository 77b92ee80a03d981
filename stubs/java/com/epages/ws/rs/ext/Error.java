/*
 * Stand-in for the platform's REST error entity, which is not part of this project.
 */
package com.epages.ws.rs.ext;

import javax.ws.rs.core.Response;

/**
 * The JSON body of an error response: the HTTP status code and a message.
 */
public class Error {

    private final int status;
    private final String message;

    public Error(Response.Status status, String message) {
        this.status = status.getStatusCode();
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
