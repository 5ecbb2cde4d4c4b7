/*
 * A raw ArrayList of parsed tokens that also owns character-reference decoding: decode walks the
 * text once and hands each '&...;' span to reference, which looks names up in NAMED and parses
 * numbers in decimal or hex.
 */
package org.wellarel.html.parser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The token list of a parsed HTML source.
 */
public class TokenList extends ArrayList {

    // The common named references, as name/character pairs. &shy; is char 173, which the parser
    // splits text on; &nbsp; is U+00A0.
    private static final HashMap NAMED = new HashMap();

    static {
        String[] pairs = {"amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", "\u00a0",
            "shy", "\u00ad", "copy", "\u00a9", "reg", "\u00ae", "trade", "\u2122", "mdash", "\u2014",
            "ndash", "\u2013", "hellip", "\u2026", "laquo", "\u00ab", "raquo", "\u00bb", "euro", "\u20ac",
            "pound", "\u00a3", "yen", "\u00a5", "cent", "\u00a2", "sect", "\u00a7", "para", "\u00b6",
            "deg", "\u00b0", "plusmn", "\u00b1", "times", "\u00d7", "divide", "\u00f7", "middot", "\u00b7",
            "bull", "\u2022", "lsquo", "\u2018", "rsquo", "\u2019", "ldquo", "\u201c", "rdquo", "\u201d",
            "iexcl", "\u00a1", "iquest", "\u00bf", "szlig", "\u00df", "auml", "\u00e4", "ouml", "\u00f6",
            "uuml", "\u00fc", "Auml", "\u00c4", "Ouml", "\u00d6", "Uuml", "\u00dc", "eacute", "\u00e9",
            "egrave", "\u00e8", "agrave", "\u00e0", "ccedil", "\u00e7"};
        // Even indices hold names and odd ones their text, so the array length must stay even or
        // the last read of pairs[k + 1] throws.
        for (int k = 0; k < pairs.length; k += 2) NAMED.put(pairs[k], pairs[k + 1]);
    }

    /**
     * Decodes the character references in a raw text or attribute value. A reference that is
     * unknown, invalid or lacks its ';' stays as written.
     */
    public static String decode(String raw) {
        // Returns the very same instance, null included, when there is nothing to decode.
        if (raw == null || raw.indexOf('&') < 0) return raw;
        StringBuilder out = new StringBuilder(raw.length());
        int pos = 0;
        while (pos < raw.length()) {
            char c = raw.charAt(pos);
            int semi = c == '&' ? raw.indexOf(';', pos + 1) : -1;
            // The span must hold at least one character, and its ';' may sit at most ten places
            // after '&', so names longer than nine characters never decode. Example: in "a &amp;
            // b" the '&' is at 2 and the ';' at 6, reference("amp") gives "&", and pos jumps to 7.
            String decoded = semi > pos + 1 && semi - pos <= 10 ? reference(raw.substring(pos + 1, semi)) : null;
            // On failure only the '&' is copied and scanning resumes right after it, so a later
            // reference inside the same span can still decode.
            if (decoded == null) {
                out.append(c);
                pos++;
            } else {
                out.append(decoded);
                pos = semi + 1;
            }
        }
        return out.toString();
    }

    // The text of one reference (between '&' and ';'), or null when it is not one.
    private static String reference(String name) {
        if (name.charAt(0) != '#') return (String) NAMED.get(name);
        try {
            boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
            // Example: "#x41" parses "41" in base 16 to 65, and "#65" parses in base 10 to the
            // same value; a bare "#x" leaves an empty string, which fails to parse and yields
            // null.
            int code = Integer.parseInt(name.substring(hex ? 2 : 1), hex ? 16 : 10);
            // Values outside the Unicode range give null; supplementary code points become a
            // surrogate pair of two chars.
            return Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
