/*
 * End tag holding only the tag resolved from its name; any attributes were dropped.
 */
package org.wellarel.html.parser.tokens;

import org.wellarel.html.doc.Tag;

/**
 * An end tag.
 */
public class EndTagToken extends Token {

    public Tag tag;

    public EndTagToken(Tag tag) {
        this.tag = tag;
    }
}
