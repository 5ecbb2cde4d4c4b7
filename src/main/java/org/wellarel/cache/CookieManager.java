/*
 * Keeps cookies per exact host string, with no domain or path matching. UrlResourceProvider feeds
 * every Set-Cookie header in through addCookie and asks getCookieHeader before each request. Both
 * methods lock the manager, so one instance can serve concurrent loads.
 */
package org.wellarel.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookies received, per host.
 */
public class CookieManager {

    // host -> (name -> value), in the order received
    private final Map<String, Map<String, String>> cookies = new HashMap<>();

    /**
     * Keeps the name=value pair of a Set-Cookie header; its attributes are not used.
     */
    public synchronized void addCookie(String host, String setCookie) {
        // Only the text before the first semicolon counts: "sid=a=b; Path=/" keeps name sid and
        // value a=b.
        String pair = setCookie.split(";", 2)[0];
        int equals = pair.indexOf('=');
        // A pair without '=' or with an empty name before it is dropped.
        if (equals <= 0) return;
        // A repeated name replaces the value but keeps its first position.
        cookies.computeIfAbsent(host, h -> new LinkedHashMap<>())
            .put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
    }

    /**
     * @return the value of a Cookie header for the host, or null when it has no cookies
     */
    public synchronized String getCookieHeader(String host) {
        Map<String, String> pairs = cookies.get(host);
        if (pairs == null || pairs.isEmpty()) return null;
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            // Pairs are joined with "; ", giving for example "a=1; b=2".
            if (header.length() > 0) header.append("; ");
            header.append(pair.getKey()).append('=').append(pair.getValue());
        }
        return header.toString();
    }
}
