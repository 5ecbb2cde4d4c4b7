package org.wellarel.html.parser.tokens;

/**
 * A line break in the source.
 */
public class LineBreakToken extends Token {
}
