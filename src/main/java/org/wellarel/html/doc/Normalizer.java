/*
 * Rewrites a token list into a balanced one in a single pass. add sends each token on; start and
 * end keep a stack of open tags that mirrors the output, with html always at index 0 and, once the
 * body opens, body at index 1. autoClose applies HTML's implied closes before a start tag, and
 * finish closes everything and appends the body and html ends. Every repair is reported through
 * mended when debug is on.
 */
package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.wellarel.html.parser.TokenList;
import org.wellarel.html.parser.tokens.EndTagToken;
import org.wellarel.html.parser.tokens.LineBreakToken;
import org.wellarel.html.parser.tokens.ScriptToken;
import org.wellarel.html.parser.tokens.StartTagToken;
import org.wellarel.html.parser.tokens.StyleToken;
import org.wellarel.html.parser.tokens.TextToken;
import org.wellarel.html.parser.tokens.Token;

/**
 * The normalizer: turns the token list into a balanced one. The parser's node and style stacks
 * and its look-ahead for positioned elements need every start tag to have exactly one end tag,
 * properly nested, inside html, with head content in a head and the rest in a body.
 */
public class Normalizer {

    // Starts of these close an open p, as in HTML.
    private static final List BLOCKS = Arrays.asList(new String[]{"address", "article", "aside",
        "blockquote", "center", "dd", "dir", "div", "dl", "dt", "fieldset", "figure", "footer", "form",
        "h1", "h2", "h3", "h4", "h5", "h6", "header", "li", "main", "menu", "nav", "ol", "p", "pre",
        "section", "table", "ul"});

    private final boolean debug;
    /**
     * The output list, which finish returns as is.
     */
    private final List out = new ArrayList();
    // the open elements, innermost last
    private final Stack open = new Stack();
    /**
     * headDone blocks a second head once the first is closed; bodyOpen sends every later non-tag
     * token straight to the output.
     */
    private boolean headOpen;
    private boolean headDone;
    private boolean bodyOpen;

    private Normalizer(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return a new balanced list of the tokens
     */
    public static List normalize(TokenList tokens, boolean debug) {
        Normalizer normalizer = new Normalizer(debug);
        // Tokens are processed in their list order; each Normalizer handles one list.
        for (Object token : tokens) normalizer.add((Token) token);
        return normalizer.finish();
    }

    private void add(Token token) {
        if (token instanceof StartTagToken) {
            start((StartTagToken) token);
        } else if (token instanceof EndTagToken) {
            end(((EndTagToken) token).tag);
        } else if (bodyOpen) {
            // Inside the body every non-tag token passes through unchanged.
            out.add(token);
        } else if (token instanceof StyleToken || token instanceof ScriptToken) {
            // Style and script before the body go into the head, which is opened if needed.
            head();
            out.add(token);
        } else if (token instanceof LineBreakToken || blank(((TextToken) token).text)) {
            // Before the body, line ends and white space add nothing; in the head the parser
            // would add them to the title.
        } else if (headOpen && open.peek() == Tags.TITLE) {
            // Non-blank text inside a title in the head stays there as the title.
            out.add(token);
        } else {
            // Any other non-blank text before the body implies a body, which also closes the head.
            body(null);
            out.add(token);
        }
    }

    private void start(StartTagToken token) {
        Tag tag = token.tag;
        if (tag == Tags.HTML) {
            // A second html start is dropped, so the outermost html stays at index 0.
            if (open.isEmpty()) push(token);
            else mended("dropped a second <html>");
        } else if (tag == Tags.HEAD) {
            // A head after the head was closed or the body opened is dropped.
            if (headOpen || headDone || bodyOpen) {
                mended("dropped a late <head>");
            } else {
                html();
                push(token);
                headOpen = true;
            }
        } else if (tag == Tags.BODY) {
            if (bodyOpen) mended("dropped a second <body>");
            else body(token);
        } else {
            if (!bodyOpen) {
                // Title, meta, link and base before the body go into the head; any other tag opens
                // the body.
                if (tag == Tags.TITLE || tag == Tags.META || tag == Tags.LINK || tag == Tags.BASE) head();
                else body(null);
            }
            // Implied closes run before the new tag is emitted, so their end tags come first in
            // the output.
            autoClose(tag);
            if (tag.isEmpty()) {
                // void: closed at once
                out.add(token);
                // A void element's end tag is added here, which is why a written end tag for it is
                // dropped later as stray.
                out.add(new EndTagToken(tag));
            } else {
                push(token);
            }
        }
    }

    private void end(Tag tag) {
        // Html and body ends are ignored; finish emits them last so trailing content stays inside
        // the body.
        if (tag == Tags.HTML || tag == Tags.BODY) return; // they wait for the end
        if (tag == Tags.HEAD && headOpen) {
            closeHead();
            return;
        }
        // The innermost open element of that tag is closed, together with everything open inside
        // it.
        int at = open.lastIndexOf(tag);
        // A head end when no head is open, or an end for a tag that is not open, is dropped.
        if (tag.isEmpty() || tag == Tags.HEAD || at < 0) {
            mended("dropped stray </" + tag + ">");
            return;
        }
        // Example: with div and then b open, </div> closes b as a mend and then div.
        closeTo(at, "</" + tag + ">");
    }

    // Closes what an HTML start tag ends: p at a block, li at li, a cell at a cell or row, a row
    // at a row, an option at an option.
    private void autoClose(Tag tag) {
        String name = tag.toString();
        // Example: with body and p open, <div> closes the p ("closed <p> at <div>") before the div
        // opens.
        if (BLOCKS.contains(name)) closeWithin("p", null, name);
        // A new li closes an open li unless a list or table is open inside it, so nested lists
        // keep their items.
        if (name.equals("li")) closeWithin("li", "ul ol table", name);
        // A cell or row start closes an open cell, but never across a table; a tr then also closes
        // the open row.
        if (name.equals("td") || name.equals("th") || name.equals("tr")) closeWithin("td th", "table", name);
        if (name.equals("tr")) closeWithin("tr", "table", name);
        if (name.equals("option")) closeWithin("option", "select", name);
    }

    // Closes the innermost open element named in targets, and what is open inside it, unless an
    // element named in barriers (or, when barriers is null, any element but a style-only one) is
    // open inside it first.
    private void closeWithin(String targets, String barriers, String name) {
        List targetNames = Arrays.asList(targets.split(" "));
        List barrierNames = barriers == null ? null : Arrays.asList(barriers.split(" "));
        for (int at = open.size() - 1; at >= 0; at--) {
            Tag tag = (Tag) open.get(at);
            if (targetNames.contains(tag.toString())) {
                closeTo(at, "<" + name + ">");
                return;
            }
            // With no barriers only style-only tags are looked through, so a p enclosing an open
            // div is not closed by a block starting in that div.
            if (barrierNames == null ? !tag.isStyleOnly() : barrierNames.contains(tag.toString())) return;
        }
    }

    // Closes the open elements down to and including the one at the index; cause is the tag that
    // ends them, and each one that is not closed by its own end tag is a mend.
    private void closeTo(int at, String cause) {
        while (open.size() > at) {
            Tag tag = (Tag) open.pop();
            // Only an element closed by its own end tag goes unreported; causes such as "<div>"
            // never match.
            if (!cause.equals("</" + tag + ">")) mended("closed <" + tag + "> at " + cause);
            out.add(new EndTagToken(tag));
        }
    }

    private void push(StartTagToken token) {
        out.add(token);
        open.push(token.tag);
    }

    private void html() {
        // Html is implied only when nothing is open, keeping it at index 0.
        if (!open.isEmpty()) return;
        mended("implied <html>");
        push(new StartTagToken(Tags.HTML));
    }

    private void head() {
        html();
        if (headOpen || headDone) return;
        mended("implied <head>");
        push(new StartTagToken(Tags.HEAD));
        headOpen = true;
    }

    private void closeHead() {
        // Called only while headOpen, so a head is on the stack to close down to.
        closeTo(open.lastIndexOf(Tags.HEAD), "</head>");
        headOpen = false;
        headDone = true;
    }

    // Opens the body, closing the head and whatever else is open inside html.
    private void body(StartTagToken token) {
        html();
        // Closing down to index 1 keeps html and closes the head and anything else open before the
        // body.
        closeTo(1, "<body>");
        headOpen = false;
        headDone = true;
        if (token == null) {
            mended("implied <body>");
            token = new StartTagToken(Tags.BODY);
        }
        push(token);
        bodyOpen = true;
    }

    private List finish() {
        if (!bodyOpen) body(null);
        // Everything above html and body is closed, innermost first, each as a mend.
        while (open.size() > 2) {
            mended("closed <" + open.peek() + "> at the end");
            out.add(new EndTagToken((Tag) open.pop()));
        }
        out.add(new EndTagToken(Tags.BODY));
        out.add(new EndTagToken(Tags.HTML));
        return out;
    }

    private void mended(String what) {
        if (debug) System.out.println("html mended: " + what);
    }

    private static boolean blank(String text) {
        // Blank means white space only, the empty string included.
        return text.trim().length() == 0;
    }
}
