/*
 * Holds the script start tag with its attributes and the body up to the end tag, undecoded; no
 * separate end tag token follows.
 */
package org.wellarel.html.parser.tokens;

/**
 * A script element, whole: its start tag and its raw body.
 */
public class ScriptToken extends Token {

    public StartTagToken startTag;
    public StringBuffer body;

    public ScriptToken(StartTagToken start, StringBuffer body) {
        this.startTag = start;
        this.body = body;
    }
}
