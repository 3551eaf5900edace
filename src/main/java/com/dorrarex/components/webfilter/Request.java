package com.dorrarex.components.webfilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Locale;

import app.core.HttpResponse3;
import app.core.IoUtils2;
import app.core.ProxyUrl;

/**
 * A request that a browser sends to the local proxy: the request line, the headers and the body
 * that the length header announces. The request line goes where HttpResponse3 keeps a status
 * line.
 */
public class Request extends HttpResponse3 {
    public enum Method {
        GET,
        HEAD,
        POST,
        PUT,
        DELETE,
        OPTIONS,
        TRACE,
        PATCH,
        CONNECT
    }

    private final Method method;
    private final String target;
    private final String version;
    private final ProxyUrl url;
    private final boolean forward;
    private final byte[] body;

    /**
     * @param forward the request goes on to another proxy, so it keeps its absolute form and a
     *                tunnel request is handed on instead of answered here
     */
    public Request(InputStream input, boolean forward) throws IOException {
        super(input);
        this.forward = forward;
        String[] parts = getStatusLine().trim().split(" +");
        if (parts.length != 3) {
            throw new IOException("bad request line: " + getStatusLine());
        }
        try {
            this.method = Method.valueOf(parts[0].toUpperCase(Locale.US));
            this.target = parts[1];
            this.version = parts[2];
            if (method == Method.CONNECT) {
                this.url = new ProxyUrl("https://" + target);
            } else if (target.startsWith("/")) {
                this.url = new ProxyUrl("http://" + getHeader("Host") + target);
            } else {
                this.url = new ProxyUrl(target);
            }
        } catch (IllegalArgumentException | URISyntaxException e) {
            throw new IOException("bad request line: " + getStatusLine(), e);
        }
        int length = getStatusCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.max(length, 0));
        if (length > 0) {
            IoUtils2.copyBytes(getBufferedInput(), bytes, length);
        }
        this.body = bytes.toByteArray();
    }

    public Method getMethod() {
        return method;
    }

    public ProxyUrl getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public boolean shouldForward() {
        return forward;
    }

    /**
     * HTTP/1.1 keeps the connection open unless the client asks to close it; HTTP/1.0 closes it
     * unless the client asks to keep it.
     */
    public boolean isKeepAlive() {
        String connection = getHeader("Proxy-Connection").length() > 0 ? getHeader("Proxy-Connection") : getHeader("Connection");
        if ("HTTP/1.0".equalsIgnoreCase(version)) {
            return "keep-alive".equalsIgnoreCase(connection);
        }
        return !"close".equalsIgnoreCase(connection);
    }

    /**
     * Writes the request for the server: the request line (with the path alone unless it goes on
     * to another proxy), the headers and the body.
     */
    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write((method + " " + (forward ? target : originForm()) + " " + version).getBytes(Charset.defaultCharset()));
        head.write(lineSeparator);
        getHeaders().writeTo(head);
        head.write(body);
        outputStream.write(head.toByteArray());
        outputStream.flush();
    }

    private String originForm() {
        if (target.startsWith("/") || method == Method.CONNECT) {
            return target;
        }
        URI uri = URI.create(target);
        String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        return uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery();
    }
}
