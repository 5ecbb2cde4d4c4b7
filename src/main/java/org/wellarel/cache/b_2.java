package org.wellarel.cache;

import java.io.IOException;

public class b_2 extends ResourceProvider {

    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException {
        throw new IOException("TODO");
    }
}
