package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An element node: a node with children.
 */
public class g extends s {

    final ArrayList children = new ArrayList();
    String onload;
    Vector jsCode;

    g(g parent, HashMap style, f tag, Document doc, fb bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * Builds the node for a tag and appends it to parent.
     *
     * @return the node, or null for the tags that build none
     */
    public static p super__12(g parent, HashMap style, f tag, Document doc, fb bg, String onload,
                              Vector jsCode) {
        if (tag == z.Öô0000 || tag == z.õÕ0000 || tag == z.Òô0000 || tag == z.classclass
            || tag == z.Òo0000 || "style".equals(tag.toString())) return null;
        p node;
        if (tag == z.õO0000) node = new n(parent, style, tag, doc, bg);
        else if (tag == z.ÖÓ0000 || tag == z.superObject) node = new eb(parent, style, tag, doc, bg);
        else if (tag == z.ÒÔ0000) node = new i(parent, style, doc);
        else if (tag.o00000()) node = new p(parent, style, tag, doc, bg);
        else node = new cb(parent, style, tag, doc, bg);
        if (tag == z.ÔO0000) {
            node.onload = onload;
            node.jsCode = jsCode;
        }
        return node;
    }

    public int Ö00000() {
        return children.size();
    }

    public s super__4(int index) {
        return (s) children.get(index);
    }

    public s øO0000(int index) {
        return super__4(index);
    }

    public String getOnload() {
        return onload;
    }

    public Vector getJsCode() {
        return jsCode;
    }

    /**
     * @return the white-space mode, inherited from the ancestors
     */
    public String ÖÓ0000() {
        return super__7("white-space", "normal", true);
    }

    /**
     * @return true at a line start: no children yet, or a block or line break last
     */
    public boolean ØÔ0000() {
        if (children.isEmpty()) return true;
        Object last = children.get(children.size() - 1);
        return last instanceof cb || last instanceof i;
    }

    /**
     * @return true where a source line break does not become a space
     */
    public boolean øÓ0000() {
        f tag = do_();
        return ØÔ0000() || tag == z.õÒ0000 || tag == z.õØ0000 || tag == z.õO0000 || tag == z.oõ0000
            || tag == z.ÖÓ0000 || "ul".equals(tag.toString()) || "ol".equals(tag.toString());
    }

    /**
     * @return true when the last child is a text ending in white space
     */
    public boolean ÓÔ0000() {
        if (children.isEmpty()) return false;
        Object last = children.get(children.size() - 1);
        if (!(last instanceof v)) return false;
        String text = ((v) last).getText();
        return text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1));
    }
}
