package org.wellarel.cache;

import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Loads and keeps the resources a document refers to.
 */
public class ResourceCache {

    public ResourceCache(Object first, Object second, String temporaryRedirectionHandling,
                         ServletContext servletContext, CookieManager cookieManager, String fontDir,
                         String cacheDir, String login, String password, Properties properties,
                         boolean reserved, boolean debug) {
    }

    public byte[] getObject(String url) {
        return null;
    }

    public byte[] getObject(String key, String url, boolean reload, boolean quiet, boolean css) {
        return null;
    }

    public boolean ignoreCSS(String url, boolean debug) {
        return false;
    }

    public void resetTtfDir() {
    }

    public void setPdfa(boolean pdfa) {
    }
}
