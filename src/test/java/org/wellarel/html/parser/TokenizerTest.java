/*
 * Tests of the tokenizer, the normalizer that balances its tokens, and the entity decoder. show
 * turns a token list back into a compact markup string, so one equals check covers a whole
 * sequence. tokens reads with a stated encoding and a flag saying whether this is a second
 * reading. A meta charset that disagrees with that encoding stops tokenizing with a
 * ParseException, which a caller can use to read the input again.
 */
package org.wellarel.html.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.wellarel.html.doc.Document;
import org.wellarel.html.doc.Node;
import org.wellarel.html.doc.Normalizer;
import org.wellarel.html.doc.Trees;
import org.wellarel.html.parser.tokens.*;

public class TokenizerTest {

    private static TokenList tokens(String html, String encoding, boolean reread) throws Exception {
        return new Tokenizer(new StringReader(html), encoding, reread).tokenize();
    }

    // The tokens as markup again: text quoted, line ends as |, style bodies in braces.
    private static String show(List list) {
        StringBuilder out = new StringBuilder();
        for (Object token : list) {
            if (token instanceof StartTagToken) {
                out.append('<').append(((StartTagToken) token).tag);
                AttributeList attrs = ((StartTagToken) token).attributes;
                // A null attribute list means the tag has no attributes. A bare attribute prints
                // as its name alone.
                for (int k = 0; attrs != null && k < attrs.size(); k++) {
                    Attribute attr = (Attribute) attrs.get(k);
                    out.append(' ').append(attr.name).append(attr.isBare() ? "" : "=" + attr.value);
                }
                out.append('>');
            } else if (token instanceof EndTagToken) {
                out.append("</").append(((EndTagToken) token).tag).append('>');
            } else if (token instanceof TextToken) {
                out.append('\'').append(((TextToken) token).text).append('\'');
            } else if (token instanceof LineBreakToken) {
                out.append('|');
            } else if (token instanceof StyleToken) {
                out.append('{').append(((StyleToken) token).body).append('}');
            }
        }
        return out.toString();
    }

    private static String normalized(String html) throws Exception {
        return show(Normalizer.normalize(tokens(html, "UTF-8", false), false));
    }

    @Test
    public void decodesReferences() {
        // Known named and numeric references decode. Unknown names, "&amp" without a semicolon and
        // malformed numbers like "&#zz;" pass through unchanged.
        assertEquals("a&b <>\"' \u00a0\u00adAB\u00e9&bogus; &amp x&#zz;",
            TokenList.decode("a&amp;b &lt;&gt;&quot;&apos; &nbsp;&shy;&#65;&#x42;&eacute;&bogus; &amp x&#zz;"));
    }

    @Test
    public void tokenizesTagsAttributesTextAndStyle() throws Exception {
        // The doctype, the processing instruction and the comment (with its <p>) produce no
        // tokens. Tag and attribute names are lowercased, quotes are removed, spaces around = are
        // allowed, and CRLF becomes a line-break token. <BR/> yields only a start tag. The style
        // body stays raw, even with ">" and braces in it.
        assertEquals("<p class=a b id=c hidden src=x/y.png>'a&b'|'  t2'|<br></p>{p>b{}}'z'",
            show(tokens("<!DOCTYPE html><?pi?><!-- <p> --><P CLASS=\"a b\" ID='c' hidden SRC = x/y.png>"
                + "a&amp;b\r\n  t2\r\n<BR/></p><style>p>b{}</STYLE>z", "UTF-8", false)));
    }

    @Test
    public void metaCharsetAsksForRereading() throws Exception {
        String meta = "<meta charset=\"utf-8\">";
        try {
            // ISO8859_1 differs from the declared utf-8, so tokenizing stops with an
            // ENCODING_CHANGE message naming the declared charset.
            tokens(meta, "ISO8859_1", false);
            fail();
        } catch (ParseException e) {
            assertEquals("ENCODING_CHANGE: utf-8", e.getMessage());
        }
        try {
            // The charset can also come from an http-equiv Content-Type content value.
            tokens("<meta http-equiv=Content-Type content='text/html; charset=windows-1252'>", "UTF8", false);
            fail();
        } catch (ParseException e) {
            assertEquals("ENCODING_CHANGE: windows-1252", e.getMessage());
        }
        // the same charset under a Java alias, a second reading, an unknown charset: no change
        assertEquals(1, tokens(meta, "UTF8", false).size());
        assertEquals(1, tokens(meta, "ISO8859_1", true).size());
        assertEquals(1, tokens("<meta charset=no-such-set>", "UTF8", false).size());
    }

    @Test
    public void normalizerBalancesTheTokens() throws Exception {
        // The normalizer wraps everything in html, head and body, and moves title, meta and style
        // into the head. It closes meta, ends p before a div, and drops the stray </p> and </br>.
        // The newlines before the title text and after the style are dropped.
        assertEquals("<html><head><title>' T '</title><meta charset=utf-8></meta>{x}</head>"
                + "<body><p>'a'</p><div>'b'</div><b>'c'<br></br></b></body></html>",
            normalized("<title>\n T </title><meta charset=utf-8><style>x</style>\n<p>a<div>b</div></p></br><b>c<br></b>"));
        // Implied end tags close li, td, tr and option when the next sibling of the same kind
        // starts, or when the enclosing list or table ends.
        assertEquals("<html><body><ul><li>'1'</li><li>'2'</li></ul>"
                + "<table><tr><td>'x'</td><td>'y'</td></tr><tr><th>'z'</th></tr></table>"
                + "<select><option>'o'</option><option>'p'</option></select></body></html>",
            normalized("<ul><li>1<li>2</ul><table><tr><td>x<td>y<tr><th>z</table><select><option>o<option>p</select>"));
        // Content after </html> and </body> continues inside the body. The stray </i> is dropped,
        // so "c" stays in the open span.
        assertEquals("<html><head></head><body><p>'a'</p><span>'b''c'</span></body></html>",
            normalized("<html><head></head></html><p>a</i></p><span>b</body>c"));
    }

    @Test
    public void fragmentBuildsUnderHtmlAndBody() {
        // A bare fragment still gets html and body parents in the built document.
        Document doc = Trees.build("<p>x</p>");
        Node p = Trees.first(doc.getRoot(), "p");
        assertEquals("body", p.getParent().getTag().toString());
        assertEquals("html", p.getParent().getParent().getTag().toString());
        assertEquals("x", Trees.text(p));
    }
}
