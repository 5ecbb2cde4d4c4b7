/*
 * Performs one fetch through URLConnection. open picks direct or proxied access; request headers
 * for gzip, cookies and basic authentication are set; then the connection is made. Set-Cookie
 * headers are fed back to the CookieManager, the charset and gzip flag are recorded, and the body
 * is read whole. An error status throws unless error pages were enabled.
 */
package org.wellarel.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reads http:, file: and any other URL the JDK can open, through URLConnection.
 */
public class UrlResourceProvider extends ResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        URL target = new URL(url);
        URLConnection connection = open(target);
        // All request properties go on before connect, since URLConnection refuses them once
        // connected.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // Cookies are keyed by the bare host, so different ports and schemes of one host share
        // them.
        String host = target.getHost();
        if (cookies != null) {
            String cookie = cookies.getCookieHeader(host);
            if (cookie != null) connection.setRequestProperty("Cookie", cookie);
        }
        if (basicAuthentication != null) {
            // The credentials go with every request of this provider, as Base64 of their UTF-8
            // bytes.
            connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(basicAuthentication.getBytes(StandardCharsets.UTF_8)));
        }
        if (debug) System.out.println("reading " + url);
        connection.connect();

        // Header names are compared without case: servers differ in how they write Set-Cookie.
        if (cookies != null) {
            // For HTTP, index 0 holds the status line, whose key is null, so the scan starts at 1
            // and stops at the first missing key.
            for (int k = 1; connection.getHeaderFieldKey(k) != null; k++) {
                if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(k))) {
                    cookies.addCookie(host, connection.getHeaderField(k));
                }
            }
        }
        // Encoding and gzip flags are recorded before the status check, so they are set even when
        // the read then throws.
        encoding = charsetOf(connection.getContentType());
        gzipped = "gzip".equalsIgnoreCase(connection.getContentEncoding());

        InputStream in;
        if (connection instanceof HttpURLConnection
            && ((HttpURLConnection) connection).getResponseCode() >= 400) {
            HttpURLConnection http = (HttpURLConnection) connection;
            // The status goes into the message, for example "... (HTTP 404)".
            if (!errorPages) throw new FileNotFoundException(url + " (HTTP " + http.getResponseCode() + ")");
            in = http.getErrorStream();
            // An error status with no body yields an empty array, not null.
            if (in == null) return new byte[0];
        } else {
            in = connection.getInputStream();
        }
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    /**
     * Opens the connection, through the proxy for http and https. The https providers set up
     * their sockets here.
     */
    protected URLConnection open(URL url) throws IOException {
        // Without a proxy, or for schemes not starting with http such as file:, the URL opens
        // directly; https counts as http here.
        if (proxy == null || !url.getProtocol().toLowerCase().startsWith("http")) return url.openConnection();
        // The port is whatever follows the last colon, trimmed, so "host: 3128" parses to port
        // 3128.
        int colon = proxy.lastIndexOf(':');
        InetSocketAddress address = new InetSocketAddress(proxy.substring(0, colon),
            Integer.parseInt(proxy.substring(colon + 1).trim()));
        return url.openConnection(new Proxy(Proxy.Type.HTTP, address));
    }

    /**
     * @return the charset parameter of a content type such as "text/html; charset=utf-8", or null
     */
    static String charsetOf(String contentType) {
        if (contentType == null) return null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("charset=")) {
                // Quotes are removed and the value keeps its case: text/html; Charset="UTF-8"
                // gives UTF-8.
                return part.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        // A type with no charset parameter, such as image/png, yields null.
        return null;
    }
}
