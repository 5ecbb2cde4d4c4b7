/*
 * Command-line tool that turns one source into a document tree and dumps it to standard output.
 * main picks the input form, builds the parser and asks it for the document. It prints the title,
 * encoding, base and meta map, then hands the root to print, which walks the tree depth first.
 * Text nodes print quoted; other nodes print their tag, id, class and selected style values, with
 * children two spaces deeper.
 */
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.wellarel.html.doc.Document;
import org.wellarel.html.doc.ElementNode;
import org.wellarel.html.doc.Node;
import org.wellarel.html.doc.PD4MLHtmlParser;
import org.wellarel.html.doc.TextNode;

/**
 * Builds the document of a file, a URL or standard input ("-") and prints what the parser found.
 */
public class PrintDocument {

    /**
     * Only these style keys are printed, in this order, and only when a node has a non-null value
     * for them.
     */
    private static final String[] STYLE_KEYS = {"display", "font-size", "font-weight", "color", "white-space"};

    public static void main(String[] args) throws Exception {
        // Exactly one argument is required; anything else prints the usage and exits with status
        // 2.
        if (args.length != 1) {
            System.err.println("usage: java -cp ... example/PrintDocument.java <file, URL or ->");
            System.exit(2);
        }
        PD4MLHtmlParser parser;
        if (args[0].equals("-")) {
            InputStream in = System.in;
            // Standard input is read to its end and decoded as UTF-8, so the parser gets a string
            // rather than a URL.
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            parser = new PD4MLHtmlParser(html, null, null, null, null, null, false, null, null, false,
                null, null, -1, false, null);
        } else {
            // An argument with a colon is taken as a URL unless a file of that exact name exists,
            // so an existing path such as C:\doc.html stays a file.
            URL url = args[0].contains(":") && !new File(args[0]).exists()
                ? new URL(args[0]) : new File(args[0]).toURI().toURL();
            parser = new PD4MLHtmlParser(url, null, null, null, null, false, null, null, false, null,
                null, -1, false, null);
        }
        Document doc = parser.buildDocument();
        // A null document ends the run with status 1 before anything about it is printed.
        if (doc == null) {
            System.out.println("the document could not be built");
            System.exit(1);
        }
        System.out.println("title:    " + doc.getTitle());
        System.out.println("encoding: " + doc.getEncoding());
        System.out.println("base:     " + doc.getBase());
        System.out.println("meta:     " + doc.getMeta());
        print(doc.getRoot(), "");
    }

    private static void print(Node node, String indent) {
        if (node instanceof TextNode) {
            System.out.println(indent + "\"" + ((TextNode) node).getText() + "\"");
            return;
        }
        // Example line for a div with id main, class box and display block, one level down: "  div
        // #main .box display=block".
        StringBuilder line = new StringBuilder(indent).append(node.getTag());
        if (node instanceof ElementNode && ((ElementNode) node).getId() != null) line.append(" #").append(((ElementNode) node).getId());
        if (node instanceof ElementNode && ((ElementNode) node).getClassName() != null) line.append(" .").append(((ElementNode) node).getClassName());
        for (String key : STYLE_KEYS) {
            Object value = node.getStyle() == null ? null : node.getStyle().get(key);
            if (value != null) line.append(' ').append(key).append('=').append(value);
        }
        System.out.println(line);
        for (int k = 0; k < node.getChildCount(); k++) print(node.getChild(k), indent + "  ");
    }
}
