/*
 * Stand-in for com.afollestad.bridge (see Bridge): a form body, sent URL-encoded.
 */
package com.afollestad.bridge;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Form {
    private final StringBuilder encoded = new StringBuilder();

    public Form add(String name, Object value) {
        if (encoded.length() > 0) encoded.append('&');
        encoded.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        return this;
    }

    @Override
    public String toString() {
        return encoded.toString();
    }
}
