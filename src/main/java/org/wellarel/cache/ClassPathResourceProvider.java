/*
 * Serves java: URLs by stripping the scheme and loading the rest as a class path resource relative
 * to this class.
 */
package org.wellarel.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads java: URLs from the class path: java:/a/b.css is the resource /a/b.css.
 */
public class ClassPathResourceProvider extends ResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        // The scheme is cut by length, so JAVA:/x.css works too; a name without a leading slash
        // resolves inside this class's package.
        String resource = url.substring("java:".length());
        if (debug) System.out.println("reading class path resource " + resource);
        InputStream in = ClassPathResourceProvider.class.getResourceAsStream(resource);
        // A missing resource fails with the whole URL as the message.
        if (in == null) throw new FileNotFoundException(url);
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }
}
