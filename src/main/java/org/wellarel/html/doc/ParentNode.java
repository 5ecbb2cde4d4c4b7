/*
 * Base class for nodes that hold children. The static create factory picks the concrete node class
 * for a tag, or returns null for tags that build no node. The query methods read only the last
 * child, to tell whether a line has just started or white space was just written, so their answers
 * change as children are appended. Only canvas nodes receive the onload handler and script code
 * passed to create.
 */
package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An element node: a node with children.
 */
public class ParentNode extends Node {

    /**
     * Holds Node objects in document order; getChild casts each entry on read, so any other kind
     * of object placed here fails there.
     */
    final ArrayList children = new ArrayList();
    String onload;
    Vector jsCode;

    ParentNode(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * Builds the node for a tag and appends it to parent.
     *
     * @return the node, or null for the tags that build none
     */
    public static ElementNode create(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg,
                                     String onload, Vector jsCode) {
        // Head-only tags, scripts and the TOC marker are checked first and yield null, so the
        // caller gets no node for them; there is no style constant, so that tag is matched by its
        // name.
        if (tag == Tags.META || tag == Tags.LINK || tag == Tags.BASE || tag == Tags.SCRIPT
            || tag == Tags.PD4ML_TOC || "style".equals(tag.toString())) return null;
        ElementNode node;
        // Order matters: table, form fields and br are tested before isEmpty, so br, though void,
        // gets a LineBreakNode rather than a plain ElementNode.
        if (tag == Tags.TABLE) node = new TableNode(parent, style, tag, doc, bg);
        else if (tag == Tags.SELECT || tag == Tags.TEXTAREA) node = new FormFieldNode(parent, style, tag, doc, bg);
        else if (tag == Tags.BR) node = new LineBreakNode(parent, style, doc);
        else if (tag.isEmpty()) node = new ElementNode(parent, style, tag, doc, bg);
        else node = new ContainerNode(parent, style, tag, doc, bg);
        // Canvas is void, so it arrives here as a plain ElementNode; every other tag leaves onload
        // and jsCode null.
        if (tag == Tags.CANVAS) {
            node.onload = onload;
            node.jsCode = jsCode;
        }
        return node;
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.get(index);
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
    public String getWhiteSpace() {
        return getStyleValue("white-space", "normal", true);
    }

    /**
     * @return true at a line start: no children yet, or a block or line break last
     */
    public boolean isAtLineStart() {
        if (children.isEmpty()) return true;
        Object last = children.get(children.size() - 1);
        // A text, a void element or any other non-container last child means the current line is
        // still open.
        return last instanceof ContainerNode || last instanceof LineBreakNode;
    }

    /**
     * @return true where a source line break does not become a space
     */
    public boolean ignoresLineBreaks() {
        Tag tag = getTag();
        // ul and ol have no constants, so they are matched by name; a node with no children also
        // counts, through isAtLineStart.
        return isAtLineStart() || tag == Tags.HTML || tag == Tags.HEAD || tag == Tags.TABLE || tag == Tags.TR
            || tag == Tags.SELECT || "ul".equals(tag.toString()) || "ol".equals(tag.toString());
    }

    /**
     * @return true when the last child is a text ending in white space
     */
    public boolean endsWithWhitespace() {
        if (children.isEmpty()) return false;
        Object last = children.get(children.size() - 1);
        if (!(last instanceof TextNode)) return false;
        String text = ((TextNode) last).getText();
        // An empty text node gives false rather than an index error.
        return text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1));
    }
}
