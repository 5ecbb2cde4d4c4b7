/*
 * Test helpers that build a document through PD4MLHtmlParser the way a caller does, with only the
 * HTML, base address and properties set, then search the resulting node tree. all, first and text
 * all rest on one depth-first walk (collect), so their results come in document order.
 */
package org.wellarel.html.doc;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Builds documents the way a caller does and walks the trees for the tests.
 */
public final class Trees {

    private Trees() {
    }

    /**
     * Every other constructor argument is fixed at null, false or -1, so tests vary only the
     * markup, the base used for relative addresses and the properties.
     */
    public static PD4MLHtmlParser parser(String html, URL base, Properties properties) {
        return new PD4MLHtmlParser(html, base, null, null, null, null, false, null, null, false, null,
            null, -1, false, properties);
    }

    public static Document build(String html) {
        return parser(html, null, null).buildDocument();
    }

    /**
     * @return the nodes below root (root included) whose tag has the name, in document order
     */
    public static List<Node> all(Node root, String tagName) {
        List<Node> found = new ArrayList<>();
        collect(root, tagName, found);
        return found;
    }

    private static void collect(Node node, String tagName, List<Node> found) {
        // The node is tested before its children, which gives pre-order: a root that matches is
        // always first in the list.
        if (node.getTag().toString().equals(tagName)) found.add(node);
        for (int k = 0; k < node.getChildCount(); k++) collect(node.getChild(k), tagName, found);
    }

    public static Node first(Node root, String tagName) {
        // Throws IndexOutOfBoundsException when nothing matches, which fails the calling test.
        return all(root, tagName).get(0);
    }

    /**
     * @return the texts below node, joined
     */
    public static String text(Node node) {
        StringBuilder text = new StringBuilder();
        // Text nodes carry the tag name "#text", and each is cast to TextNode to read its text;
        // the pieces are joined with no separator.
        for (Node t : all(node, "#text")) text.append(((TextNode) t).getText());
        return text.toString();
    }
}
