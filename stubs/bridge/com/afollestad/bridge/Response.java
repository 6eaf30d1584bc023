/*
 * Stand-in for com.afollestad.bridge (see Bridge): status, headers and body of an answer.
 */
package com.afollestad.bridge;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Response {
    private final int code;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    Response(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    /** Names are matched without regard to case. */
    public Map<String, List<String>> headers() {
        return headers;
    }

    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String asString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    byte[] asBytes() {
        return body;
    }
}
