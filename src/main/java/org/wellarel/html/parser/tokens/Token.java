package org.wellarel.html.parser.tokens;

/**
 * A token of the HTML source.
 */
public abstract class Token {
}
