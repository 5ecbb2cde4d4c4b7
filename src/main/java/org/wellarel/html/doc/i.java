package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A line break.
 */
public class i extends p {

    public i(g parent, HashMap style, Document doc) {
        super(parent, style, z.ÒÔ0000, doc, null);
    }
}
