/*
 * A BR element node, created without a background scope.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A line break.
 */
public class LineBreakNode extends ElementNode {

    public LineBreakNode(ParentNode parent, HashMap style, Document doc) {
        super(parent, style, Tags.BR, doc, null);
    }
}
