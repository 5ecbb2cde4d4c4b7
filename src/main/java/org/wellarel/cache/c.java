package org.wellarel.cache;

import java.io.IOException;

public class c extends ResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        throw new IOException("TODO");
    }
}
