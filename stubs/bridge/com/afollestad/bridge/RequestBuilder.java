/*
 * Stand-in for com.afollestad.bridge (see Bridge): builds and sends one request.
 */
package com.afollestad.bridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestBuilder {
    private final String method;
    private final String url;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private byte[] body;
    private String contentType;

    RequestBuilder(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public RequestBuilder header(String name, Object value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(String.valueOf(value));
        return this;
    }

    public RequestBuilder body(Form form) {
        body = form.toString().getBytes(StandardCharsets.UTF_8);
        if (contentType == null) contentType = "application/x-www-form-urlencoded";
        return this;
    }

    public RequestBuilder body(String text) {
        body = text.getBytes(StandardCharsets.UTF_8);
        if (contentType == null) contentType = "text/plain";
        return this;
    }

    public RequestBuilder contentType(String type) {
        contentType = type;
        return this;
    }

    public Request request() throws BridgeException {
        return new Request(send());
    }

    public Response response() throws BridgeException {
        return send();
    }

    /** The body of a successful answer; an error status throws. */
    public String asString() throws BridgeException {
        return successful(send()).asString();
    }

    public File asFile(File destination) throws BridgeException {
        try {
            Files.write(destination.toPath(), successful(send()).asBytes());
            return destination;
        } catch (IOException e) {
            throw new BridgeException("Writing " + destination + " failed", e);
        }
    }

    private Response successful(Response response) throws BridgeException {
        if (response.code() < 200 || response.code() >= 300)
            throw new BridgeException(method + " " + url + " answered " + response.code(), null);
        return response;
    }

    private Response send() throws BridgeException {
        HttpURLConnection connection = null;
        try {
            URL parsed = new URL(url);
            // Quotes what a URL may not hold as it is, e.g. a space in a switch name
            URL quoted = new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                    parsed.getPath(), parsed.getQuery(), parsed.getRef()).toURL();
            connection = (HttpURLConnection) quoted.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            for (Map.Entry<String, List<String>> header : headers.entrySet())
                for (String value : header.getValue())
                    connection.addRequestProperty(header.getKey(), value);
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            Map<String, List<String>> answerHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                if (header.getKey() != null) answerHeaders.put(header.getKey(), header.getValue());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(data);
                }
            }
            return new Response(code, answerHeaders, data.toByteArray());
        } catch (Exception e) {
            throw new BridgeException(method + " " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
