package org.wellarel.html.parser.tokens;

/**
 * A run of text within one source line, character references decoded.
 */
public class g extends j {

    public String new_;

    public g(String text) {
        this.new_ = text;
    }
}
