/*
 * Stand-in for the HTTP client library com.afollestad.bridge, which no registry serves here: only
 * the members this project calls, doing real HTTP over HttpURLConnection.
 */
package com.afollestad.bridge;

public final class Bridge {
    private Bridge() {
    }

    /** The URL is a format string; args fill it in (String.format). */
    public static RequestBuilder get(String url, Object... args) {
        return new RequestBuilder("GET", String.format(url, args));
    }

    public static RequestBuilder post(String url, Object... args) {
        return new RequestBuilder("POST", String.format(url, args));
    }

    public static RequestBuilder put(String url, Object... args) {
        return new RequestBuilder("PUT", String.format(url, args));
    }
}
