package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * An element with an id and a class, as the style matcher sees it.
 */
public class p extends g {

    private String id;
    private String className;
    private v footnoteMarker;

    p(g parent, HashMap style, f tag, Document doc, fb bg) {
        super(parent, style, tag, doc, bg);
    }

    public void ø00000(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void ÒO0000(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /**
     * @return the style value as a whole number, or dflt when it is missing or not a number
     */
    public int super__10(String key, int dflt, boolean inherit) {
        String value = super__7(key, null, inherit);
        try {
            return value == null ? dflt : Integer.parseInt(value.trim());
        } catch (NumberFormatException nfe) {
            return dflt;
        }
    }

    /**
     * Keeps the reference marker of a footnote.
     */
    public void super__5(v marker) {
        this.footnoteMarker = marker;
    }

    public v getFootnoteMarker() {
        return footnoteMarker;
    }

    public Document Øo0000() {
        return document;
    }
}
