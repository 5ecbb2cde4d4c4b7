/*
 * Fetches resource bytes by URL and keeps them in a per-instance map and, when a cache folder is
 * given, in files there. getObject looks in memory, then on disk, then picks a ResourceProvider by
 * scheme. It hands the provider the cookies, proxy and basic credentials fixed at construction,
 * and unzips gzip bodies before keeping them. Style sheets that fail are remembered so ignoreCSS
 * can skip them later.
 */
package org.wellarel.cache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletContext;

import org.wellarel.pd4ml.pdf.PD4Device;

/**
 * Loads and keeps the resources a document refers to.
 */
public class ResourceCache {

    private final CookieManager cookieManager;
    private String fontDir;
    private final String cacheDir;
    private final String proxy;
    private final String basicAuthentication;
    private final boolean debug;
    private boolean pdfa;
    // key -> bytes of the resources loaded so far
    private final HashMap memory = new HashMap();
    // the style sheet URLs that could not be loaded
    private final HashSet failedCss = new HashSet();

    public ResourceCache(Object first, Object second, String temporaryRedirectionHandling,
                         ServletContext servletContext, CookieManager cookieManager, String fontDir,
                         String cacheDir, String login, String password, Properties properties,
                         boolean reserved, boolean debug) {
        this.cookieManager = cookieManager;
        this.fontDir = fontDir;
        this.cacheDir = cacheDir;
        this.debug = debug;
        String proxy = null;
        String authentication = null;
        // The proxy comes only from the properties; login and password are used only when no
        // authentication property is set, joined as login:password.
        if (properties != null) {
            proxy = properties.getProperty("pd4ml.http.proxy");
            authentication = properties.getProperty("pd4ml.basic.authentication");
        }
        if (authentication == null && login != null) authentication = login + ":" + password;
        this.proxy = proxy;
        this.basicAuthentication = authentication;
    }

    public byte[] getObject(String url) {
        // The URL doubles as the key, with no reload, failures printed when debugging, and no
        // style sheet tracking.
        return getObject(url, url, false, false, false);
    }

    /**
     * @param key    the name the bytes are kept under
     * @param reload true to read url again even when key is kept
     * @param quiet  true to print nothing when url cannot be read
     * @param css    true for a style sheet, which is then ignored after a failed load
     * @return the (gunzipped) bytes of url, or null when it cannot be read
     */
    public byte[] getObject(String key, String url, boolean reload, boolean quiet, boolean css) {
        // The file name is the name-based UUID of the key's UTF-8 bytes, so the same key maps to
        // the same file across runs, whatever characters the key holds.
        File file = cacheDir == null ? null
            : new File(cacheDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
        byte[] data;
        try {
            // reload skips both memory and disk but still writes the new bytes to both.
            if (!reload) {
                byte[] kept = (byte[]) memory.get(key);
                if (kept != null) return kept;
                // A disk hit is promoted to memory, so the file is read once per instance; disk
                // bytes were stored already unzipped and skip the gzip step.
                if (file != null && file.isFile()) {
                    kept = Files.readAllBytes(file.toPath());
                    memory.put(key, kept);
                    return kept;
                }
            }
            // A new provider per fetch, so its encoding and gzip flags describe this response
            // only.
            ResourceProvider provider = providerFor(url);
            provider.setCookies(cookieManager);
            provider.setProxy(proxy);
            provider.setBasicAuthentication(basicAuthentication);
            data = provider.getResourceAsBytes(url, debug);
            // Providers return gzip bodies as sent; unzipping here, before caching, keeps plain
            // bytes in both memory and disk.
            if (provider.isGzipped()) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                    data = in.readAllBytes();
                }
            }
        } catch (IOException ioe) {
            // Failures are not cached, so a later call retries; only ignoreCSS remembers a failed
            // style sheet URL.
            if (css) failedCss.add(url);
            if (debug && !quiet) System.out.println("can not read " + url + ": " + ioe);
            return null;
        }
        // Bytes are kept by key, so two keys for one URL fetch and store it twice.
        memory.put(key, data);
        // A cache file that cannot be written costs only a later reload.
        if (file != null) {
            try {
                Files.write(file.toPath(), data);
            } catch (IOException ioe) {
                if (debug) System.out.println("can not write " + file + ": " + ioe);
            }
        }
        return data;
    }

    /**
     * Picks the provider for the scheme of url, as the parser does for its source.
     */
    private static ResourceProvider providerFor(String url) {
        // Scheme matching ignores case; anything other than java: and https:, including http: and
        // file:, goes to UrlResourceProvider.
        String lower = url.toLowerCase();
        if (lower.startsWith("java:")) return new ClassPathResourceProvider();
        if (lower.startsWith("https:")) return PD4Device.isVersionOlder14() ? new LegacyHttpsResourceProvider() : new HttpsResourceProvider();
        return new UrlResourceProvider();
    }

    /**
     * @return true for a style sheet whose load failed before
     */
    public boolean ignoreCSS(String url, boolean debug) {
        // Lookup is by the exact URL passed to getObject, not by its key.
        boolean ignored = failedCss.contains(url);
        if (ignored && debug) System.out.println("ignoring CSS " + url + ": it could not be loaded before");
        return ignored;
    }

    /**
     * Forgets the font folder, which holds no fonts.
     */
    public void resetTtfDir() {
        fontDir = null;
    }

    public String getTtfDir() {
        return fontDir;
    }

    public void setPdfa(boolean pdfa) {
        this.pdfa = pdfa;
    }
}
