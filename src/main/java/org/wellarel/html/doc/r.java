package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.wellarel.html.parser.tokens.b_2;
import org.wellarel.html.parser.tokens.h;
import org.wellarel.html.parser.tokens.j;
import org.wellarel.html.parser.tokens.k;
import org.wellarel.html.parser.tokens.l;
import org.wellarel.html.parser.tokens.m;

/**
 * The normalizer: turns the token list into a balanced one. The parser's node and style stacks
 * and its look-ahead for positioned elements need every start tag to have exactly one end tag,
 * properly nested, inside html, with head content in a head and the rest in a body.
 */
public class r {

    // Starts of these close an open p, as in HTML.
    private static final List BLOCKS = Arrays.asList(new String[]{"address", "article", "aside",
        "blockquote", "center", "dd", "dir", "div", "dl", "dt", "fieldset", "figure", "footer", "form",
        "h1", "h2", "h3", "h4", "h5", "h6", "header", "li", "main", "menu", "nav", "ol", "p", "pre",
        "section", "table", "ul"});

    private final boolean debug;
    private final List out = new ArrayList();
    // the open elements, innermost last
    private final Stack open = new Stack();
    private boolean headOpen;
    private boolean headDone;
    private boolean bodyOpen;

    private r(boolean debug) {
        this.debug = debug;
    }

    /**
     * @return a new balanced list of the tokens
     */
    public static List super_(org.wellarel.html.parser.i tokens, boolean debug) {
        r normalizer = new r(debug);
        for (Object token : tokens) normalizer.add((j) token);
        return normalizer.finish();
    }

    private void add(j token) {
        if (token instanceof b_2) {
            start((b_2) token);
        } else if (token instanceof h) {
            end(((h) token).Ó00000);
        } else if (bodyOpen) {
            out.add(token);
        } else if (token instanceof l || token instanceof m) {
            head();
            out.add(token);
        } else if (token instanceof k || blank(((org.wellarel.html.parser.tokens.g) token).new_)) {
            // Before the body, line ends and white space add nothing; in the head the parser
            // would add them to the title.
        } else if (headOpen && open.peek() == z.Objectreturn) {
            out.add(token);
        } else {
            body(null);
            out.add(token);
        }
    }

    private void start(b_2 token) {
        f tag = token.return_;
        if (tag == z.õÒ0000) {
            if (open.isEmpty()) push(token);
            else mended("dropped a second <html>");
        } else if (tag == z.õØ0000) {
            if (headOpen || headDone || bodyOpen) {
                mended("dropped a late <head>");
            } else {
                html();
                push(token);
                headOpen = true;
            }
        } else if (tag == z.ÒØ0000) {
            if (bodyOpen) mended("dropped a second <body>");
            else body(token);
        } else {
            if (!bodyOpen) {
                if (tag == z.Objectreturn || tag == z.Öô0000 || tag == z.õÕ0000 || tag == z.Òô0000) head();
                else body(null);
            }
            autoClose(tag);
            if (tag.o00000()) {
                // void: closed at once
                out.add(token);
                out.add(new h(tag));
            } else {
                push(token);
            }
        }
    }

    private void end(f tag) {
        if (tag == z.õÒ0000 || tag == z.ÒØ0000) return; // they wait for the end
        if (tag == z.õØ0000 && headOpen) {
            closeHead();
            return;
        }
        int at = open.lastIndexOf(tag);
        if (tag.o00000() || tag == z.õØ0000 || at < 0) {
            mended("dropped stray </" + tag + ">");
            return;
        }
        closeTo(at, "</" + tag + ">");
    }

    // Closes what an HTML start tag ends: p at a block, li at li, a cell at a cell or row, a row
    // at a row, an option at an option.
    private void autoClose(f tag) {
        String name = tag.toString();
        if (BLOCKS.contains(name)) closeWithin("p", null, name);
        if (name.equals("li")) closeWithin("li", "ul ol table", name);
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
            f tag = (f) open.get(at);
            if (targetNames.contains(tag.toString())) {
                closeTo(at, "<" + name + ">");
                return;
            }
            if (barrierNames == null ? !tag.Õ00000() : barrierNames.contains(tag.toString())) return;
        }
    }

    // Closes the open elements down to and including the one at the index; cause is the tag that
    // ends them, and each one that is not closed by its own end tag is a mend.
    private void closeTo(int at, String cause) {
        while (open.size() > at) {
            f tag = (f) open.pop();
            if (!cause.equals("</" + tag + ">")) mended("closed <" + tag + "> at " + cause);
            out.add(new h(tag));
        }
    }

    private void push(b_2 token) {
        out.add(token);
        open.push(token.return_);
    }

    private void html() {
        if (!open.isEmpty()) return;
        mended("implied <html>");
        push(new b_2(z.õÒ0000));
    }

    private void head() {
        html();
        if (headOpen || headDone) return;
        mended("implied <head>");
        push(new b_2(z.õØ0000));
        headOpen = true;
    }

    private void closeHead() {
        closeTo(open.lastIndexOf(z.õØ0000), "</head>");
        headOpen = false;
        headDone = true;
    }

    // Opens the body, closing the head and whatever else is open inside html.
    private void body(b_2 token) {
        html();
        closeTo(1, "<body>");
        headOpen = false;
        headDone = true;
        if (token == null) {
            mended("implied <body>");
            token = new b_2(z.ÒØ0000);
        }
        push(token);
        bodyOpen = true;
    }

    private List finish() {
        if (!bodyOpen) body(null);
        while (open.size() > 2) {
            mended("closed <" + open.peek() + "> at the end");
            out.add(new h((f) open.pop()));
        }
        out.add(new h(z.ÒØ0000));
        out.add(new h(z.õÒ0000));
        return out;
    }

    private void mended(String what) {
        if (debug) System.out.println("html mended: " + what);
    }

    private static boolean blank(String text) {
        return text.trim().length() == 0;
    }
}
