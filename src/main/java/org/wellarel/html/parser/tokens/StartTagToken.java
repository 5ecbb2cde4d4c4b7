/*
 * Start tag whose attribute list is created lazily by the first setAttribute, so lookups must cope
 * with a null list, as getAttribute does.
 */
package org.wellarel.html.parser.tokens;

import org.wellarel.html.doc.Tag;

/**
 * A start tag with its attributes.
 */
public class StartTagToken extends Token {

    public Tag tag;
    /**
     * The attributes, null when the tag has none.
     */
    public AttributeList attributes;

    public StartTagToken(Tag tag) {
        this.tag = tag;
    }

    /**
     * @return the decoded value of the named attribute, or null
     */
    public String getAttribute(String name) {
        return attributes == null ? null : attributes.getValue(name);
    }

    /**
     * Adds an attribute, replacing one of the same name.
     */
    public void setAttribute(Attribute attr) {
        if (attributes == null) attributes = new AttributeList();
        // Replacing in place keeps a repeated attribute's first position but takes its new value:
        // a=1 b=2 a=3 leaves [a=3, b=2].
        for (int k = 0; k < attributes.size(); k++) {
            if (((Attribute) attributes.get(k)).name.equals(attr.name)) {
                attributes.set(k, attr);
                return;
            }
        }
        attributes.add(attr);
    }
}
