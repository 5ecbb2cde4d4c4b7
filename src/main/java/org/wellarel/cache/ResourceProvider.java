/*
 * Base of the scheme readers. ResourceCache sets cookies, proxy and credentials on a provider,
 * calls getResourceAsBytes, then reads getEncoding and isGzipped, which the subclass fills in
 * during that call. The flags describe only the latest call.
 */
package org.wellarel.cache;

import java.io.IOException;

/**
 * Reads the bytes of a URL.
 */
public abstract class ResourceProvider {

    /**
     * False by default, so an HTTP error status throws in UrlResourceProvider.
     */
    protected boolean errorPages;
    protected CookieManager cookies;
    protected String proxy;
    protected String basicAuthentication;
    // What the last response said about its body.
    protected String encoding;
    /**
     * ClassPathResourceProvider never sets encoding or gzipped, so they stay null and false for
     * java: reads.
     */
    protected boolean gzipped;

    /**
     * Makes an HTTP error answer return its page instead of throwing.
     */
    public void enable404() {
        errorPages = true;
    }

    public void setCookies(CookieManager cookies) {
        this.cookies = cookies;
    }

    /**
     * @param hostAndPort the HTTP proxy as host:port, or null for none
     */
    public void setProxy(String hostAndPort) {
        this.proxy = hostAndPort;
    }

    /**
     * @param userAndPassword user:password for a basic Authorization header, or null for none
     */
    public void setBasicAuthentication(String userAndPassword) {
        this.basicAuthentication = userAndPassword;
    }

    public abstract byte[] getResourceAsBytes(String url, boolean debug) throws IOException;

    /**
     * @return the charset of the last response's content type, or null
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @return true when the last response came gzip encoded; its bytes are returned as sent
     */
    public boolean isGzipped() {
        return gzipped;
    }
}
