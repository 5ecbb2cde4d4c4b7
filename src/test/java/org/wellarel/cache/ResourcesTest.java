/*
 * Tests how PD4MLHtmlParser fetches pages and linked resources from file URLs, plain and TLS HTTP
 * servers, a proxy, a custom URL scheme and a disk cache. Two loopback servers share one handler,
 * answer, which serves a small windows-1251 page, varies it by path and records every request in
 * the static seen and count maps. Tests assert on those maps after loading. Because the maps are
 * never cleared, each path is fetched by one test only, so the counts hold whatever order the
 * tests run in.
 */
package org.wellarel.cache;

import static org.junit.Assert.*;
import static org.wellarel.html.doc.Trees.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wellarel.html.doc.Document;
import org.wellarel.html.doc.PD4MLHtmlParser;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ResourcesTest {

    /**
     * The class rule creates the folder before start runs and deletes it after stop, so the key
     * store and cache folders last for the whole class.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static HttpServer server;
    private static HttpsServer secure;
    // request URI (absolute when it came through a proxy) -> its headers; path -> times asked for
    private static final Map<String, Headers> seen = new ConcurrentHashMap<>();
    /**
     * Keyed by path only, so a proxied request and a direct one for the same path would share a
     * counter.
     */
    private static final Map<String, Integer> count = new ConcurrentHashMap<>();

    @BeforeClass
    public static void start() throws Exception {
        File store = new File(TMP.getRoot(), "key.p12");
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "test", "-keyalg", "RSA", "-keystore", store.getPath(), "-storetype", "PKCS12",
            "-storepass", "secret", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
            .start().waitFor());
        // The same store becomes the JVM-wide trust store, so client HTTPS connections accept the
        // server's certificate; these properties stay set for the rest of the JVM.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given; the null trust managers and random source take their
        // defaults.
        context.init(managers.getKeyManagers(), null, null);
        // Port 0 picks a free port, which url reads back from the server address.
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(context));
        serve(secure);
        server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        secure.stop(0);
    }

    private static <T extends HttpServer> T serve(T server) {
        // Every path on both servers goes to the one handler.
        server.createContext("/", ResourcesTest::answer);
        server.start();
        return server;
    }

    private static String url(HttpServer server, String path) {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:"
            + server.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // A request sent through a proxy carries an absolute URI, which is why seen is keyed by
        // the full URI and count by the path.
        seen.put(exchange.getRequestURI().toString(), exchange.getRequestHeaders());
        count.merge(path, 1, Integer::sum);
        String text = "<p>Привет</p>";
        if (path.endsWith(".css")) text = "p { color: red }";
        // The meta names windows-1251 while the header below claims iso-8859-1, so only a reread
        // in the meta's charset decodes the Cyrillic text.
        if (path.equals("/meta.html")) text = "<meta charset=windows-1251>" + text;
        if (path.equals("/links.html")) {
            text = "<link rel=stylesheet href=a.css><link rel=stylesheet href=missing.css>"
                + "<link rel=stylesheet href=missing.css><script src=a.js></script>";
            // Path=/ makes the cookie apply to every resource the page links from this server.
            exchange.getResponseHeaders().add("Set-Cookie", "id=42; Path=/");
        }
        // Every body is windows-1251 bytes, matching the charset the header declares for every
        // path except /meta.html.
        byte[] body = text.getBytes("windows-1251");
        if (path.equals("/gz.html")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            // The header tells the client to unzip the body; the client must have offered gzip
            // first.
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().add("Content-Type",
            "text/html; charset=" + (path.equals("/meta.html") ? "iso-8859-1" : "windows-1251"));
        // Any path containing "missing" gets a 404 with the usual body; the length is known, so
        // the response is not chunked.
        exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static PD4MLHtmlParser parser(URL url, String fontDir, Properties properties) {
        // Only the URL, the font folder and the properties vary between tests; the other arguments
        // stay null, false or -1.
        return new PD4MLHtmlParser(url, fontDir, null, null, null, false, null, null, false, null, null, -1,
            false, properties);
    }

    private static Document load(String url, String... properties) throws IOException {
        Properties values = new Properties();
        // Arguments come as name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int k = 0; k < properties.length; k += 2) values.setProperty(properties[k], properties[k + 1]);
        return parser(new URL(url), null, values).buildDocument();
    }

    private static String paragraph(Document doc) {
        return text(first(doc.getRoot(), "p"));
    }

    @Test
    public void filePage() throws Exception {
        File page = TMP.newFile("page.html");
        Files.writeString(page.toPath(), "<p>file</p>");
        assertEquals("file", paragraph(load(page.toURI().toString())));
        // A file URL for a file that does not exist yields a null document, not an exception.
        assertNull(load(new File(TMP.getRoot(), "none.html").toURI().toString()));
    }

    @Test
    public void httpPages() throws Exception {
        // Header and body agree on windows-1251 here, so one request is enough.
        assertEquals("Привет", paragraph(load(url(server, "/cp.html"))));
        // the meta charset wins over the header's, by a second request
        assertEquals("Привет", paragraph(load(url(server, "/meta.html"))));
        // Two requests: the first read with the header's iso-8859-1, then the reread after the
        // meta asked for windows-1251.
        assertEquals(2, (int) count.get("/meta.html"));
        assertEquals("Привет", paragraph(load(url(server, "/gz.html"))));
        // The client must have offered gzip, and the zipped body must decode to the same text.
        assertEquals("gzip", seen.get("/gz.html").getFirst("Accept-Encoding"));

        load(url(server, "/auth.html"), "pd4ml.basic.authentication", "user:pw");
        // The credentials property must reach the server as a Basic Authorization header with
        // exactly this value.
        assertEquals("Basic dXNlcjpwdw==", seen.get("/auth.html").getFirst("Authorization"));
        // nothing listens on port 1: the page comes from the proxy
        assertEquals("Привет", paragraph(load("http://127.0.0.1:1/proxied.html",
            "pd4ml.http.proxy", "127.0.0.1:" + server.getAddress().getPort())));
        // The proxy saw the absolute URI, which shows the request went through it and not to port
        // 1.
        assertTrue(seen.containsKey("http://127.0.0.1:1/proxied.html"));

        // A 404 yields null unless HTTP errors are enabled, in which case the error body is parsed
        // as the page.
        assertNull(load(url(server, "/missing.html")));
        assertEquals("Привет", paragraph(load(url(server, "/missing.html"), "pd4ml.enable.http.errors", "true")));
    }

    @Test
    public void httpsPage() throws Exception {
        // Passes only when the trust store set in start is in effect for the connection.
        assertEquals("Привет", paragraph(load(url(secure, "/page.html"))));
    }

    @Test
    public void javaPage() throws Exception {
        // The handler only lets URL accept the java scheme; opening a connection through it
        // throws, so the assertion can pass only if the parser reads java URLs by another route.
        URLStreamHandler handler = new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                throw new UnsupportedOperationException();
            }
        };
        URL page = new URL(null, "java:/org/wellarel/cache/page.html", handler);
        assertEquals("java", paragraph(parser(page, null, null).buildDocument()));
        // The relative URL keeps the java scheme and handler; a path with no resource behind it
        // gives null.
        assertNull(parser(new URL(page, "none.html"), null, null).buildDocument());
    }

    @Test
    public void linkedResources() throws Exception {
        // the page's cookie goes with its sheet and script; a sheet that failed is not asked for again
        load(url(server, "/links.html"), "pd4ml.enable.canvas.interpreter", "true");
        // The links page names missing.css twice, so a count of 1 shows the failed sheet was not
        // requested again.
        assertEquals("id=42", seen.get("/a.css").getFirst("Cookie"));
        assertEquals("id=42", seen.get("/a.js").getFirst("Cookie"));
        assertEquals(1, (int) count.get("/missing.css"));

        // a new cache reads the file the first one wrote, after the server has stopped
        HttpServer own = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // A server of its own, so stopping it leaves the shared servers running for other tests.
        URL base = new URL(url(own, "/"));
        String cacheDir = TMP.newFolder("cache").getPath();
        String html = "<link rel=stylesheet href=keep.css>";
        // The first parser fetches keep.css while the server runs and stores it under cacheDir.
        new PD4MLHtmlParser(html, base, null, cacheDir, null, null, false, null, null, false, null, null, -1,
            false, null).buildDocument();
        own.stop(0);
        // With the server stopped, a second parser using the same folder can only find the sheet
        // on disk.
        PD4MLHtmlParser again = new PD4MLHtmlParser(html, base, null, cacheDir, null, null, false, null, null,
            false, null, null, -1, false, null);
        assertNotNull(again.buildDocument());
        // false means the sheet is usable, not skipped as a failed one.
        assertFalse(again.getCache().ignoreCSS(base + "keep.css", false));
    }

    @Test
    public void fontFolder() throws Exception {
        URL page = new URL(url(server, "/page.html"));
        File fonts = TMP.newFolder("fonts");
        // A folder counts as the font folder once it holds a .ttf file; an empty folder gives
        // null.
        assertTrue(new File(fonts, "a.ttf").createNewFile());
        assertEquals(fonts.getPath(), parser(page, fonts.getPath(), null).getCache().getTtfDir());
        assertNull(parser(page, TMP.newFolder("empty").getPath(), null).getCache().getTtfDir());

        String missing = new File(TMP.getRoot(), "nofonts").getAbsolutePath();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // System.err is swapped to capture the warning and is restored in finally, even when the
        // assertion fails.
        System.setErr(new PrintStream(err, true));
        try {
            assertNotNull(parser(page, missing, null).buildDocument());
        } finally {
            System.setErr(old);
        }
        // A missing font folder does not stop the build, but its path is reported on the error
        // stream.
        assertTrue(err.toString().contains(missing));
    }
}
