/*
 * Base of the document tree. Each node stores its tag, parent, style map, document and background
 * scope, and registers itself among its parent's children when constructed, so building a node is
 * what attaches it. Style reads can climb the parent chain.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A node of the document tree: its tag, its parent and its style map.
 */
public abstract class Node {

    private final Tag tag;
    private final ParentNode parent;
    private final HashMap style;
    final Document document;
    final BackgroundScope background;

    Node(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        this.tag = tag;
        this.parent = parent;
        this.style = style;
        this.document = doc;
        this.background = bg;
        // Construction order is child order: each node is appended at the end of its parent's
        // list.
        if (parent != null) parent.children.add(this);
    }

    public Tag getTag() {
        return tag;
    }

    public ParentNode getParent() {
        return parent;
    }

    /**
     * @return the number of children
     */
    public int getChildCount() {
        // A node without children reports 0, and getChild on it always throws.
        return 0;
    }

    /**
     * @return the child at index
     */
    public Node getChild(int index) {
        throw new IndexOutOfBoundsException("no children: " + tag);
    }

    public HashMap getStyle() {
        return style;
    }

    public void putStyle(String key, Object value) {
        // Writes into the map given to the constructor, so anyone holding that map sees the
        // change.
        style.put(key, value);
    }

    /**
     * @return the style value as a string; with inherit, from the nearest ancestor that has it
     */
    public String getStyleValue(String key, String dflt, boolean inherit) {
        // Without inherit only this node is checked. Example: color set on the grandparent only
        // gives its value with inherit and dflt without.
        for (Node node = this; node != null; node = inherit ? node.parent : null) {
            Object value = node.style == null ? null : node.style.get(key);
            if (value != null) return value.toString();
        }
        return dflt;
    }
}
