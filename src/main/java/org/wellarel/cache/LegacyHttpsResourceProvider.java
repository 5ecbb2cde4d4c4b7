/*
 * Reads https the same way as its parent but replaces the connection's socket factory with one
 * that enables every protocol the socket supports. The parent read opens its connection through
 * open, so the override applies to every request. The parent's mapping of version handshake errors
 * still wraps the read.
 */
package org.wellarel.cache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Reads https URLs from older servers: every protocol the JVM supports is enabled.
 */
public class LegacyHttpsResourceProvider extends HttpsResourceProvider {

    protected URLConnection open(URL url) throws IOException {
        // super.open already applies any proxy; only https connections get the wrapped factory,
        // and any other connection is returned as opened.
        URLConnection connection = super.open(url);
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            // The factory must be in place before connect, which getResourceAsBytes calls only
            // after open returns.
            https.setSSLSocketFactory(new AllProtocols(https.getSSLSocketFactory()));
        }
        return connection;
    }

    /**
     * Hands out the sockets of another factory with all their supported protocols enabled.
     */
    private static class AllProtocols extends SSLSocketFactory {

        /**
         * The wrapped factory does all socket creation; this class changes only the enabled
         * protocols.
         */
        private final SSLSocketFactory factory;

        AllProtocols(SSLSocketFactory factory) {
            this.factory = factory;
        }

        /**
         * Protocols are widened before any handshake, since the factory hands sockets out
         * unhandshaken; a delegate socket that is not an SSLSocket makes the cast throw
         * ClassCastException.
         */
        private Socket enable(Socket socket) {
            SSLSocket ssl = (SSLSocket) socket;
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());
            return ssl;
        }

        /**
         * Cipher suites pass through unchanged; only protocols widen.
         */
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        /**
         * Every createSocket overload delegates with the same arguments and routes the result
         * through enable, so no creation path skips it.
         */
        public Socket createSocket() throws IOException {
            return enable(factory.createSocket());
        }

        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return enable(factory.createSocket(socket, host, port, autoClose));
        }

        public Socket createSocket(String host, int port) throws IOException {
            return enable(factory.createSocket(host, port));
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enable(factory.createSocket(host, port, localHost, localPort));
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enable(factory.createSocket(host, port));
        }

        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
            return enable(factory.createSocket(address, port, localAddress, localPort));
        }
    }
}
