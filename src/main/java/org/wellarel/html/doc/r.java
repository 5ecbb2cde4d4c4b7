package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.List;

/**
 * The normalizer: turns the token list into a balanced one.
 */
public class r {

    public static List super_(org.wellarel.html.parser.i tokens, boolean debug) {
        return new ArrayList(tokens); // TODO tokenizer helper
    }
}
