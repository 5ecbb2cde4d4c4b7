/*
 * Turns a whole HTML source into a flat TokenList in one pass over the string held in src, with
 * pos as the cursor every helper advances. tokenize alternates text runs and markup; markup
 * handles comments, declarations, end tags and start tags; startTag reads attributes through name
 * and value, then either takes a style or script body raw or, for meta, lets checkCharset abort
 * the run with an encoding-change ParseException. src, pos and tokens are per-call state that
 * tokenize resets at its start.
 */
package org.wellarel.html.parser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.wellarel.html.doc.Tags;
import org.wellarel.html.parser.tokens.Attribute;
import org.wellarel.html.parser.tokens.EndTagToken;
import org.wellarel.html.parser.tokens.LineBreakToken;
import org.wellarel.html.parser.tokens.ScriptToken;
import org.wellarel.html.parser.tokens.StartTagToken;
import org.wellarel.html.parser.tokens.StyleToken;
import org.wellarel.html.parser.tokens.TextToken;

/**
 * The HTML tokenizer: reads a whole source into tokens.
 */
public class Tokenizer {

    private final Reader reader;
    private final String encoding;
    /**
     * When true the meta charset check is skipped entirely, so a second reading can never ask for
     * a third.
     */
    private final boolean reread;

    private String src;
    private int pos;
    private TokenList tokens;

    public Tokenizer(Reader reader, String encoding, boolean reread) {
        this.reader = reader;
        this.encoding = encoding;
        this.reread = reread;
    }

    /**
     * @return the tokens of the whole source
     * @throws c "ENCODING_CHANGE: " and the charset, when a meta element names a charset other than
     *           the one the source is read with, and this is not already a second reading
     */
    public TokenList tokenize() throws IOException, ParseException {
        StringBuilder all = new StringBuilder();
        char[] buffer = new char[8192];
        // The whole source is read before any scanning; read returns -1 at the end, which ends the
        // loop.
        for (int n; (n = reader.read(buffer)) > 0; ) all.append(buffer, 0, n);
        src = all.toString();
        pos = 0;
        tokens = new TokenList();
        while (pos < src.length()) {
            // A '<' that does not start markup stays inside the text run, so "a < b" becomes one
            // text token.
            int lt = src.indexOf('<', pos);
            while (lt >= 0 && !startsMarkup(lt)) lt = src.indexOf('<', lt + 1);
            // With no markup left, the rest of the source is the last text run.
            if (lt < 0) lt = src.length();
            text(src.substring(pos, lt));
            pos = lt;
            // Every markup branch moves pos past at least the '<', so the outer loop always makes
            // progress.
            if (pos < src.length()) markup();
        }
        return tokens;
    }

    // A '<' starts markup only when a name, '/', '!' or '?' follows; otherwise it is text.
    private boolean startsMarkup(int at) {
        // A '<' as the very last character is text.
        if (at + 1 >= src.length()) return false;
        char next = src.charAt(at + 1);
        return Character.isLetter(next) || next == '/' || next == '!' || next == '?';
    }

    // Text is split at each line end (\n, \r\n or \r): a g token for each non-empty run, a k token
    // for each line end.
    private void text(String text) {
        int start = 0;
        for (int at = 0; at < text.length(); at++) {
            char c = text.charAt(at);
            if (c != '\n' && c != '\r') continue;
            // Runs are decoded one by one after splitting, so a reference never spans a line end.
            if (at > start) tokens.add(new TextToken(TokenList.decode(text.substring(start, at))));
            tokens.add(new LineBreakToken());
            // A "\r\n" pair counts as one line end: "a\r\nb" yields text "a", one line break, text
            // "b".
            if (c == '\r' && at + 1 < text.length() && text.charAt(at + 1) == '\n') at++;
            start = at + 1;
        }
        if (start < text.length()) tokens.add(new TextToken(TokenList.decode(text.substring(start))));
    }

    private void markup() throws ParseException {
        if (src.startsWith("<!--", pos)) {
            int end = src.indexOf("-->", pos + 4);
            // An unterminated comment swallows the rest of the source.
            pos = end < 0 ? src.length() : end + 3;
        } else if (src.charAt(pos + 1) == '!' || src.charAt(pos + 1) == '?') {
            skipPast('>'); // doctype, processing instruction
        } else if (src.charAt(pos + 1) == '/') {
            pos += 2;
            String name = name();
            skipPast('>');
            // Attributes of an end tag are skipped with everything else up to '>'; "</>" or "</ >"
            // gives an empty name and adds no token.
            if (name.length() > 0) tokens.add(new EndTagToken(Tags.forName(name)));
        } else {
            pos++;
            // startsMarkup guaranteed a letter here, so the tag name is never empty.
            startTag(new StartTagToken(Tags.forName(name())));
        }
    }

    private void skipPast(char c) {
        int end = src.indexOf(c, pos);
        // With no c ahead, the cursor moves to the end of the source.
        pos = end < 0 ? src.length() : end + 1;
    }

    // A tag or attribute name, lower case; it ends at white space, '/', '>' or '='.
    private String name() {
        int start = pos;
        while (pos < src.length()) {
            char c = src.charAt(pos);
            // '=' ends a name only after its first character, so a stray "=x" is read as a name;
            // this means each call consumes at least one character inside startTag.
            if (Character.isWhitespace(c) || c == '/' || c == '>' || (c == '=' && pos > start)) break;
            pos++;
        }
        return src.substring(start, pos).toLowerCase();
    }

    private void startTag(StartTagToken tag) throws ParseException {
        // Each pass skips white space and slashes, which also covers "/>", then reads one
        // attribute; the loop ends at '>' or at the end of the source.
        while (true) {
            while (pos < src.length() && (Character.isWhitespace(src.charAt(pos)) || src.charAt(pos) == '/')) pos++;
            if (pos >= src.length()) break;
            if (src.charAt(pos) == '>') {
                pos++;
                break;
            }
            String name = name();
            String value = null;
            // White space may stand on both sides of '=', as in a = "b"; without '=' the attribute
            // stays bare with a null value.
            int after = pos;
            while (after < src.length() && Character.isWhitespace(src.charAt(after))) after++;
            if (after < src.length() && src.charAt(after) == '=') {
                pos = after + 1;
                while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
                value = value();
            }
            // A repeated name replaces the earlier attribute, so the last occurrence's value is
            // kept.
            tag.setAttribute(new Attribute(name, value));
        }
        // Compares the tag's string form, so this branch relies on Tags giving style and script
        // tags that print as those names.
        String name = tag.tag.toString();
        if (name.equals("style") || name.equals("script")) {
            // the body is raw up to the matching end tag, which is consumed
            int end = pos;
            while ((end = src.indexOf("</", end)) >= 0 && !src.regionMatches(true, end + 2, name, 0, name.length())) end++;
            // The search above matches "</" followed by the tag name case-insensitively, so
            // </SCRIPT> ends a script; with no match the body runs to the end of the source, kept
            // without reference decoding.
            if (end < 0) end = src.length();
            StringBuffer body = new StringBuffer(src.substring(pos, end));
            pos = end;
            // Consumes the end tag itself through its '>', so no EndTagToken follows a style or
            // script.
            if (pos < src.length()) skipPast('>');
            tokens.add(name.equals("style") ? new StyleToken(tag, body) : new ScriptToken(tag, body));
            return;
        }
        // Runs before the meta token is added, so an encoding change aborts the whole tokenize
        // call and none of its tokens are returned.
        if (name.equals("meta") && !reread) checkCharset(tag);
        tokens.add(tag);
    }

    // A quoted value runs to its closing quote, an unquoted one to white space or '>'.
    private String value() {
        // A '=' at the very end of the source yields an empty value, not null.
        if (pos >= src.length()) return "";
        char quote = src.charAt(pos);
        if (quote == '"' || quote == '\'') {
            int end = src.indexOf(quote, pos + 1);
            // An unclosed quote takes the rest of the source as the value.
            if (end < 0) end = src.length();
            String value = src.substring(pos + 1, end);
            pos = Math.min(end + 1, src.length());
            return value;
        }
        // Unquoted values may contain '/', so href=a/b keeps "a/b"; values of both kinds stay raw
        // here and are decoded only when read through getAttribute.
        int start = pos;
        while (pos < src.length() && !Character.isWhitespace(src.charAt(pos)) && src.charAt(pos) != '>') pos++;
        return src.substring(start, pos);
    }

    // A meta charset naming a supported charset other than the one in use asks for a new reading.
    private void checkCharset(StartTagToken meta) throws ParseException {
        String charset = meta.getAttribute("charset");
        String content = meta.getAttribute("content");
        // Example: http-equiv="Content-Type" content="text/html; charset=utf-8" gives "utf-8", the
        // cut after "charset=" ending at the first ';' or white space.
        if (charset == null && "content-type".equalsIgnoreCase(meta.getAttribute("http-equiv")) && content != null) {
            int at = content.toLowerCase().indexOf("charset=");
            if (at >= 0) charset = content.substring(at + 8).trim().split("[;\\s]")[0];
        }
        if (charset == null) return;
        // Quotes left inside the value, as in charset='utf-8', are stripped.
        charset = charset.trim().replace("\"", "").replace("'", "");
        try {
            // An unknown charset is ignored, not reported.
            if (!Charset.isSupported(charset)) return;
            // Charsets are compared as Charset objects, so an alias of the one in use does not
            // cause a reread; with no usable current encoding, any supported charset does.
            if (encoding != null && Charset.isSupported(encoding)
                && Charset.forName(encoding).equals(Charset.forName(charset))) return;
        } catch (IllegalArgumentException e) {
            return; // an illegal charset name in the document
        }
        throw new ParseException("ENCODING_CHANGE: " + charset);
    }
}
