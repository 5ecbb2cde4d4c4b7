/*
 * Checks PD4MLHtmlParser end to end from HTML strings and readers, asserting on the Document it
 * builds: tree shape and inherited styles, title and meta, text direction, charset rereads, tables
 * of contents, footnotes, bookmarks, base URLs, positioned blocks, form fields, canvas scripts and
 * progress reporting. Most cases go through the build, parser, first, all and text helpers
 * imported from Trees; readerParser is the one route that feeds in a Reader.
 */
package org.wellarel.html.doc;

import static org.junit.Assert.*;
import static org.wellarel.html.doc.Trees.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class ParserTest {

    /**
     * Passes the reader as the only source; every other argument stays null, false or -1, so no
     * base URL, cache or properties apply.
     */
    private static PD4MLHtmlParser readerParser(java.io.Reader reader) {
        return new PD4MLHtmlParser(reader, null, null, null, null, null, false, null, null, false, null,
            null, -1, false, null);
    }

    @Test
    public void buildsTreeTitleMetaAndDirection() {
        Document doc = build("<html><head><title>T</title><meta name=\"Author\" content=\"Me\">"
            + "<style>html { color: red }</style></head>"
            + "<body dir=\"rtl\"><p>Hello\n  <b>big</b> world</p></body></html>");
        assertEquals("html", doc.getRoot().getTag().toString());
        Node body = doc.getRoot().getChild(doc.getRoot().getChildCount() - 1);
        assertEquals("body", body.getTag().toString());
        // The line break and indentation inside the paragraph come out as single spaces in its
        // text.
        assertEquals("Hello big world", text(first(body, "p")));
        // the html rules reach the body past the title
        assertEquals("red", first(body, "#text").getStyle().get("color"));
        assertEquals("T", doc.getTitle());
        // Meta names are stored in lower case: name="Author" is found under "author".
        assertEquals("Me", doc.getMeta().get("author"));
        // dir="rtl" on body sets the direction of the whole document.
        assertTrue(doc.isRtl());

        // a fragment gets the same shape
        Document fragment = build("<p>x</p>");
        // A bare fragment is wrapped so that a body element still exists and holds the paragraph.
        assertEquals("x", text(first(first(fragment.getRoot(), "body"), "p")));

        // structured mode turns the line break into an empty text node
        PD4MLHtmlParser parser = parser("<p>a\nb</p>", null, null);
        parser.setStructuredDocumentGeneration(true);
        List<String> texts = new ArrayList<>();
        for (Node t : all(parser.buildDocument().getRoot(), "#text")) texts.add(((TextNode) t).getText());
        assertEquals(List.of("a", "", "b"), texts);
    }

    @Test
    public void metaCharsetRereadsTheSource() {
        String html = "<html><head><meta charset=\"UTF-8\"></head><body>x</body></html>";
        // The meta charset is reported as the document encoding even when the source is a string.
        assertEquals("UTF-8", build(html).getEncoding());
        // StringReader supports mark and reset, so the second reading that the meta charset asks
        // for succeeds.
        assertEquals("UTF-8", readerParser(new StringReader(html)).buildDocument().getEncoding());
        // a reader that cannot reset cannot be read a second time
        assertNull(readerParser(new InputStreamReader(new ByteArrayInputStream(html.getBytes())))
            .buildDocument());
    }

    @Test
    public void tableOfContents() {
        // numlen="4" sets the page number placeholder length, pncorr="2" the page number
        // correction, and pd4toc="nopagenum" on h2 drops that heading's page number.
        String html = "<body><pd4ml:toc numlen=\"4\" pncorr=\"2\"><h1>One</h1><h2 pd4toc=\"nopagenum\">Two</h2></body>";
        Document doc = build(html);
        // Headings get destination names ptoc-0, ptoc-1 and so on in document order;
        // getTocPageEntries maps each name to the text node in its row's second cell, where the
        // page number goes.
        assertEquals("ptoc-0", first(doc.getRoot(), "h1").getStyleValue("pd4ml-destination-name", null, false));
        assertTrue(doc.isTocDefined());
        assertEquals(2, doc.getTocPageNumberCorrection());
        List<Node> rows = doc.getTocTable().getRows();
        assertEquals(2, rows.size());
        assertEquals("ptoc1-row", ((ElementNode) rows.get(0)).getClassName());
        assertEquals("ptoc-left-col", ((ElementNode) rows.get(0).getChild(0)).getClassName());
        // Caption followed by the four-character placeholder from numlen.
        assertEquals("One####", text(rows.get(0)));
        assertEquals(1, all(rows.get(0), "pd4ml-dots").size());
        assertSame(first(rows.get(0).getChild(1), "#text"), doc.getTocPageEntries().get("ptoc-0"));
        // nopagenum: caption cells, no dots and an empty number
        assertEquals("ptoc-left-col-justcaption", ((ElementNode) rows.get(1).getChild(0)).getClassName());
        // The nopagenum row keeps only its caption text.
        assertEquals("Two", text(rows.get(1)));
        assertEquals(0, all(rows.get(1), "pd4ml-dots").size());
        assertEquals(2, doc.getTocTable().getColumnCount());

        // the default placeholder, and the debug echo of the rows
        assertEquals("###", build("<pd4ml:toc><h3>x</h3>").getTocNumPlaceholder());
        // Without numlen the placeholder is three characters; System.out is captured for the debug
        // run and restored in finally.
        PrintStream out = System.out;
        ByteArrayOutputStream echo = new ByteArrayOutputStream();
        System.setOut(new PrintStream(echo));
        try {
            PD4MLHtmlParser parser = parser("<pd4ml:toc debug=\"true\"><h1>One</h1>", null, null);
            parser.setDebug(true);
            parser.buildDocument();
        } finally {
            System.setOut(out);
        }
        // The echo shows the generated rows as HTML.
        assertTrue(echo.toString().contains("<tr class=ptoc1-row>"));
    }

    @Test
    public void footnotesBookmarksBaseAndPositionedBlocks() throws Exception {
        Document doc = build("<base href=\"http://docs.test/dir/\"><p><pd4ml:footnote>a</pd4ml:footnote>"
            + "<pd4ml:footnote>b</pd4ml:footnote><pd4ml:footnote nr=\"5\">c</pd4ml:footnote>"
            + "<pd4ml:footnote>d</pd4ml:footnote><pd4ml:footnote noref>e</pd4ml:footnote></p>"
            + "<pd4ml:bookmark>m</pd4ml:bookmark>"
            + "<div style=\"position:absolute\"><p>in</p></div><p>after</p>");
        List<String> markers = new ArrayList<>();
        for (Node note : all(doc.getRoot(), "pd4ml:footnote")) {
            TextNode marker = ((ElementNode) note).getFootnoteMarker();
            markers.add(marker == null ? null : marker.getText());
        }
        // Automatic markers count 1 and 2; nr="5" sets the next one to 5 and numbering goes on at
        // 6; noref gives no marker.
        assertEquals(java.util.Arrays.asList("1", "2", "5", "6", null), markers);
        assertTrue(doc.hasBookmarkStructure());
        assertEquals("http://docs.test/dir/", doc.getBase().toString());
        Node block = first(doc.getRoot(), "pd4ml:block");
        assertEquals("in", text(block));
        // The absolutely positioned div becomes a pd4ml:block attached directly to body.
        assertEquals("body", block.getParent().getTag().toString());

        // a relative base is ignored, and a base given by the caller is kept
        assertEquals("file:.", build("<base href=\"dir/\">x").getBase().toString());
        // A base without a scheme is not used, leaving file:. as the default; a base the caller
        // passes outranks even an absolute one in the document.
        URL given = new URL("file:/given/");
        assertEquals(given, parser("<base href=\"http://docs.test/\">x", given, null).buildDocument().getBase());
    }

    @Test
    public void formFieldsAndCanvasScripts() {
        Document doc = build("<select><option value=\"a\">A</option><option value=\"b\" selected>B</option>"
            + "</select><textarea>l1\nl2</textarea>");
        List options = ((FormFieldNode) first(doc.getRoot(), "select")).getOptions();
        // Each option is a {value, text, selected} array, with null where selected is absent.
        assertArrayEquals(new String[]{"a", "A", null}, (String[]) options.get(0));
        assertArrayEquals(new String[]{"b", "B", "selected"}, (String[]) options.get(1));
        // The textarea text keeps its line break.
        assertEquals("l1\nl2", ((FormFieldNode) first(doc.getRoot(), "textarea")).getText());

        String html = "<html><head><script>var a = 1;</script></head><body onload=\"draw()\"><canvas></canvas></body></html>";
        Properties properties = new Properties();
        properties.setProperty("pd4ml.enable.canvas.interpreter", "true");
        // With the canvas interpreter property on, the body's onload and the head's script text
        // are attached to the canvas; without it, as the last assertion shows, onload stays null.
        ParentNode canvas = (ParentNode) first(parser(html, null, properties).buildDocument().getRoot(), "canvas");
        assertEquals("draw()", canvas.getOnload());
        assertEquals(List.of("var a = 1;"), canvas.getJsCode());
        assertNull(((ParentNode) first(build(html).getRoot(), "canvas")).getOnload());
    }

    @Test
    public void progressMeterAndTokens() throws Exception {
        List<Integer> steps = new ArrayList<>();
        PD4MLHtmlParser parser = parser("<p>x</p>", null, null);
        parser.setProgressMeter((percent, message) -> steps.add(percent));
        parser.buildDocument();
        // This small document reports progress twice, at 10 and 30 percent.
        assertEquals(List.of(10, 30), steps);
        // parse exposes the token list directly, and it is non-empty for this markup.
        assertFalse(parser("<p>x</p>", null, null).parse(1, "UTF-8", false).isEmpty());
    }
}
