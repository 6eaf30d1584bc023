/*
 * Stand-in for com.afollestad.bridge (see Bridge): a request that has been sent.
 */
package com.afollestad.bridge;

public class Request {
    private final Response response;

    Request(Response response) {
        this.response = response;
    }

    public Response response() {
        return response;
    }
}
