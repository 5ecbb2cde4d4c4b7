package org.wellarel.html.parser;

import java.util.ArrayList;

/**
 * The token list of a parsed HTML source.
 */
public class i extends ArrayList {

    /**
     * Decodes the character references in a raw text or attribute value.
     */
    public static String new_(String raw) {
        return raw; // TODO tokenizer helper
    }
}
