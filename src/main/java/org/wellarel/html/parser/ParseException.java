/*
 * Checked failure of HTML parsing; its message also carries a signal, so callers must inspect the
 * text to tell a charset request from a real error.
 */
package org.wellarel.html.parser;

/**
 * A failure to parse the HTML source; "ENCODING_CHANGE: " followed by a charset name asks the
 * caller to read the source again in that charset.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
