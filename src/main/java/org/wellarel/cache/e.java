package org.wellarel.cache;

import java.io.IOException;

public class e extends ResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        throw new IOException("TODO");
    }
}
