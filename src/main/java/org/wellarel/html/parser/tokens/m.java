package org.wellarel.html.parser.tokens;

/**
 * A script element, whole: its start tag and its raw body.
 */
public class m extends j {

    public b_2 Ô00000;
    public StringBuffer Õ00000;

    public m(b_2 start, StringBuffer body) {
        this.Ô00000 = start;
        this.Õ00000 = body;
    }
}
