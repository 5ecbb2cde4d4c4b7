/*
 * Holds one non-empty text run; a LineBreakToken stands between the runs of a multi-line text.
 */
package org.wellarel.html.parser.tokens;

/**
 * A run of text within one source line, character references decoded.
 */
public class TextToken extends Token {

    public String text;

    public TextToken(String text) {
        this.text = text;
    }
}
