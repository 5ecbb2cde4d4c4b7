package org.wellarel.html.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * The HTML tokenizer: reads a whole source into tokens.
 */
public class f {

    private final Reader reader;
    private final String encoding;
    private final boolean reread;

    public f(Reader reader, String encoding, boolean reread) {
        this.reader = reader;
        this.encoding = encoding;
        this.reread = reread;
    }

    public i ÔO0000() throws IOException, c {
        return new i(); // TODO tokenizer helper
    }
}
