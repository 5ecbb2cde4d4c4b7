/*
 * An element node that adds the id and class the style matcher uses, a whole-number style reader
 * and a slot for a footnote marker; getDocument exposes the document given at construction.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * An element with an id and a class, as the style matcher sees it.
 */
public class ElementNode extends ParentNode {

    private String id;
    private String className;
    private TextNode footnoteMarker;

    ElementNode(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        super(parent, style, tag, doc, bg);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * @return the style value as a whole number, or dflt when it is missing or not a number
     */
    public int getStyleInt(String key, int dflt, boolean inherit) {
        // Example: " 3 " gives 3, while "12px" or "1.5" fails to parse and gives dflt.
        String value = getStyleValue(key, null, inherit);
        try {
            return value == null ? dflt : Integer.parseInt(value.trim());
        } catch (NumberFormatException nfe) {
            return dflt;
        }
    }

    /**
     * Keeps the reference marker of a footnote.
     */
    public void setFootnoteMarker(TextNode marker) {
        // Only one marker is kept; a later call replaces it.
        this.footnoteMarker = marker;
    }

    public TextNode getFootnoteMarker() {
        return footnoteMarker;
    }

    public Document getDocument() {
        return document;
    }
}
