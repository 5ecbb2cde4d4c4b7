/*
 * Holds the style start tag with its attributes and the body up to the end tag, undecoded; no
 * separate end tag token follows.
 */
package org.wellarel.html.parser.tokens;

/**
 * A style element, whole: its start tag and its raw body.
 */
public class StyleToken extends Token {

    public StartTagToken startTag;
    public StringBuffer body;

    public StyleToken(StartTagToken start, StringBuffer body) {
        this.startTag = start;
        this.body = body;
    }
}
