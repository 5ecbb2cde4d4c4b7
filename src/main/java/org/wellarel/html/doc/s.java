package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A node of the document tree: its tag, its parent and its style map.
 */
public abstract class s {

    private final f tag;
    private final g parent;
    private final HashMap style;
    final Document document;
    final fb background;

    s(g parent, HashMap style, f tag, Document doc, fb bg) {
        this.tag = tag;
        this.parent = parent;
        this.style = style;
        this.document = doc;
        this.background = bg;
        if (parent != null) parent.children.add(this);
    }

    public f do_() {
        return tag;
    }

    public g Ô00000() {
        return parent;
    }

    /**
     * @return the number of children
     */
    public int Ö00000() {
        return 0;
    }

    /**
     * @return the child at index
     */
    public s super__4(int index) {
        throw new IndexOutOfBoundsException("no children: " + tag);
    }

    public HashMap ô00000() {
        return style;
    }

    public void super__6(String key, Object value) {
        style.put(key, value);
    }

    /**
     * @return the style value as a string; with inherit, from the nearest ancestor that has it
     */
    public String super__7(String key, String dflt, boolean inherit) {
        for (s node = this; node != null; node = inherit ? node.parent : null) {
            Object value = node.style == null ? null : node.style.get(key);
            if (value != null) return value.toString();
        }
        return dflt;
    }
}
