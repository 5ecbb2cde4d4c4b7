package org.wellarel.html.parser.tokens;

/**
 * An end tag.
 */
public class EndTagToken extends Token {

    public org.wellarel.html.doc.Tag tag;

    public EndTagToken(org.wellarel.html.doc.Tag tag) {
        this.tag = tag;
    }
}
