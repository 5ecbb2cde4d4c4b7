/*
 * Wraps the plain URL read to turn a handshake failure about the protocol version into an
 * IOException with a fixed message; any other handshake failure passes through unchanged.
 */
package org.wellarel.cache;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

/**
 * Reads https URLs the way {@link UrlResourceProvider} reads http.
 */
public class HttpsResourceProvider extends UrlResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        try {
            return super.getResourceAsBytes(url, debug);
        } catch (SSLHandshakeException ssl) {
            // The parser retries with LegacyHttpsResourceProvider, which enables older protocols, on
            // this exact message.
            String message = String.valueOf(ssl.getMessage());
            // String.valueOf turns a null message into "null", so the checks still run; both
            // spellings of the version alert are matched.
            if (message.contains("protocol_version") || message.contains("protocol version")) {
                throw new IOException("older ssl version");
            }
            throw ssl;
        }
    }
}
