/*
 * An element that holds children, adding descendant text gathering and an inheriting style lookup.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A container element.
 */
public class ContainerNode extends ElementNode {

    ContainerNode(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * @return true when text is white space only and would follow white space
     */
    public boolean isExtraWhitespace(String text) {
        // A string of spaces, tabs or line ends counts as white space only, and so does the empty
        // string.
        return text.trim().length() == 0 && endsWithWhitespace();
    }

    /**
     * @return all descendant text, spaces collapsed and trimmed
     */
    public String getText() {
        // Text is gathered depth first in document order, then white space runs collapse: "
        // Hello\n" and "world " give "Hello world", but "Hello" and "world" give "Helloworld".
        StringBuffer text = new StringBuffer();
        collectText(this, text);
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    private static void collectText(Node node, StringBuffer text) {
        if (node instanceof TextNode) text.append(((TextNode) node).getText());
        for (int k = 0; k < node.getChildCount(); k++) collectText(node.getChild(k), text);
    }

    public String getInheritedStyleValue(String key, String dflt) {
        // Walks up the parents until a non-null value is found, else returns dflt.
        return getStyleValue(key, dflt, true);
    }
}
