/*
 * Leaf node carrying a run of text, kept exactly as passed in, beside the parent, style and tag
 * that Node receives.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A text node.
 */
public class TextNode extends Node {

    private final String text;

    public TextNode(ParentNode parent, HashMap style, Tag type, String text, Document doc, BackgroundScope bg) {
        super(parent, style, type, doc, bg);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
