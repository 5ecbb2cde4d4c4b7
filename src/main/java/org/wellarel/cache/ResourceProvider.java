package org.wellarel.cache;

import java.io.IOException;

/**
 * Reads the bytes of a URL.
 */
public abstract class ResourceProvider {

    public void enable404() {
    }

    public void setCookies(CookieManager cookies) {
    }

    public void setProxy(String hostAndPort) {
    }

    public void setBasicAuthentication(String userAndPassword) {
    }

    public abstract byte[] getResourceAsBytes(String url, boolean debug) throws IOException;

    public String getEncoding() {
        return null;
    }

    public boolean isGzipped() {
        return false;
    }
}
