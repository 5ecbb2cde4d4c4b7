package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A text node.
 */
public class v extends s {

    private final String text;

    public v(g parent, HashMap style, f type, String text, Document doc, fb bg) {
        super(parent, style, type, doc, bg);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
