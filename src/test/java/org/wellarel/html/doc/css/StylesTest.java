/*
 * Tests of how computed styles reach nodes: style blocks, linked and extra sheets, the default
 * sheet, presentational attributes and inline styles, checked on the built document. Others call
 * StyleSheetEngine and AttributeMapper directly to pin down specificity, units and shorthands.
 * Lengths come out as integers in pixels, while percent and font-relative lengths come out as
 * RelativeLength objects resolved by toPx. Keywords and colours come out as lowercase strings.
 */
package org.wellarel.html.doc.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.wellarel.html.doc.Document;
import org.wellarel.html.doc.Node;
import org.wellarel.html.doc.PD4MLHtmlParser;
import org.wellarel.html.doc.PD4MLHtmlParser.AdditionalStyle;
import org.wellarel.html.doc.Tags;
import org.wellarel.html.doc.TextNode;
import org.wellarel.html.doc.Trees;

public class StylesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Style of the first element with this tag in document order.
     */
    private static Map node(Document doc, String tag) {
        return Trees.first(doc.getRoot(), tag).getStyle();
    }

    private static Map text(Document doc, String text) {
        // Matches on trimmed text, so surrounding whitespace and line ends in the markup don't
        // matter; the first match wins.
        for (Node t : Trees.all(doc.getRoot(), "#text")) {
            if (((TextNode) t).getText().trim().equals(text)) return t.getStyle();
        }
        throw new AssertionError("no text " + text);
    }

    private static Document build(String html, Properties properties) {
        return Trees.parser(html, null, properties).buildDocument();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void styleBlockCascadesUnderInlineAndOverAttributes() {
        Document doc = Trees.build("<html><head><style type=\"text/css\">"
            + "p { color: green; font-size: 12pt } .big { color: blue } #one { color: red }"
            + " div p { margin-top: 5px } div > p { margin-bottom: 6px } body > p { margin-bottom: 1px }"
            + " td[lang=en] { text-align: left } table { background-color: #FF0 }</style></head><body>"
            + "<div style=\"font-size: 10px\"><p id=one class=\"x big\" style=\"text-indent: 2em\">A</p>"
            + "<span style=\"font-size: 2em\">C</span><font size=5 color=red>E</font>"
            + "<table bgcolor=red width=\"50%\"><tr><td lang=en align=right>B</td><td align=right>D</td>"
            + "</tr></table></div></body></html>");
        Map p = node(doc, "p");
        assertEquals("red", p.get("color"));
        // 12pt from the p rule becomes 16px (12 × 4/3); the div's inline 10px doesn't reach the p
        // because the sheet sets its own size.
        assertEquals(16, p.get("font-size"));
        assertEquals(5, p.get("margin-top"));
        assertEquals(6, p.get("margin-bottom"));
        // The inline 2em stays relative: at a 10px font it resolves to 20.
        assertEquals(20, ((StyleSheetEngine.RelativeLength) p.get("text-indent")).toPx(10));
        assertEquals("red", text(doc, "A").get("color"));
        assertEquals(16, text(doc, "A").get("font-size"));
        // 2em against the enclosing div's 10px gives 20.
        assertEquals(20, text(doc, "C").get("font-size"));
        // The font element's size=5 maps to 24px, and its color attribute gives "red".
        assertEquals(24, text(doc, "E").get("font-size"));
        assertEquals("red", text(doc, "E").get("color"));
        Map table = node(doc, "table");
        // The #FF0 rule beats the bgcolor attribute, and the short hex form is widened to
        // lowercase "#ffff00".
        assertEquals("#ffff00", table.get("background-color"));
        // The width attribute "50%" stays relative: 50% of 200 is 100.
        assertEquals(100, ((StyleSheetEngine.RelativeLength) table.get("width")).toPx(200));
        // The attribute selector [lang=en] outranks the align attribute; the second cell has no
        // such rule, so its align=right stands.
        assertEquals("left", Trees.all(doc.getRoot(), "td").get(0).getStyle().get("text-align"));
        assertEquals("right", Trees.all(doc.getRoot(), "td").get(1).getStyle().get("text-align"));
        assertTrue(doc.getStylesheet().toString().contains("#one"));

        // a table's relative font size: against its parent, or the base size in v370 mode
        String html = "<html><body><div style=\"font-size: 10px\"><table style=\"font-size: 50%\">"
            + "<tr><td>F</td></tr></table></div></body></html>";
        // 50% of the div's 10px gives 5. With the compatibility property set, the same 50% is
        // taken of a base of 16 instead, giving 8.
        assertEquals(5, text(Trees.build(html), "F").get("font-size"));
        System.setProperty("pd4ml.v370.compatibility", "true");
        try {
            assertEquals(8, text(Trees.build(html), "F").get("font-size"));
        } finally {
            // The property is a JVM-wide system property, so it is cleared in finally to keep it
            // from leaking into other tests.
            System.clearProperty("pd4ml.v370.compatibility");
        }
    }

    @Test
    public void mediaAdBlockAndRewrittenSelectors() {
        // With no properties, the print block is dropped and the screen block applies. The block
        // with the marker comment and a long run of spaces is expected to contribute nothing. "a:
        // hover", with a space, must not turn the link green.
        String html = "<html><head><style media=\"print\">p { text-indent: 7px }</style>"
            + "<style media=\"screen\">p { font-style: italic }</style>"
            + "<style> p { word-spacing: 3px } /* inserted by AdBlock */" + " ".repeat(64000) + "</style>"
            + "<style>[title^=b] { color: blue } a: hover { color: green }</style></head>"
            + "<body><p title=b>x<a href=\"#\">y</a></p></body></html>";
        Document doc = build(html, null);
        Map p = node(doc, "p");
        assertNull(p.get("text-indent"));
        assertEquals("italic", p.get("font-style"));
        assertNull(p.get("word-spacing"));
        assertEquals("blue", p.get("color"));
        // The link keeps "#0000ff", so neither the p's blue nor the spaced hover rule reaches it.
        assertEquals("#0000ff", text(doc, "y").get("color"));

        Properties properties = new Properties();
        // "add" applies print sheets along with screen ones, so both text-indent and font-style
        // appear.
        properties.setProperty("pd4ml.media.type.print", "add");
        p = node(build(html, properties), "p");
        assertEquals(7, p.get("text-indent"));
        assertEquals("italic", p.get("font-style"));
        // "override" applies print sheets instead of screen ones, so the italic rule from the
        // screen block is gone.
        properties.setProperty("pd4ml.media.type.print", "override");
        p = node(build(html, properties), "p");
        assertEquals(7, p.get("text-indent"));
        assertNull(p.get("font-style"));
    }

    @Test
    public void linkedSheetLoadsOnceAndResolvesAgainstItsOwnAddress() throws Exception {
        File css = dir.newFolder("css");
        // x.css begins with a byte order mark and imports y.css. Its relative image address must
        // resolve against the css folder, not the page.
        write(new File(css, "x.css"), "\uFEFF@import \"y.css\"; div { background-image: url(img/a.png) }");
        write(new File(css, "y.css"), "div { color: red }");
        String link = "<link rel=stylesheet href=\"css/x.css\">";
        // The same link appears twice, and the base address is a page file in the temporary root.
        Document doc = Trees.parser("<html><head>" + link + link + "</head><body><div>x</div></body></html>",
            new File(dir.getRoot(), "page.html").toURI().toURL(), null).buildDocument();
        Map div = node(doc, "div");
        assertEquals(new URL(css.toURI().toURL(), "img/a.png").toString(), div.get("background-image"));
        assertEquals("red", div.get("color"));
        int divRules = 0;
        for (Object rule : doc.getStylesheet()) {
            if (rule.toString().startsWith("div")) divRules++;
        }
        // Exactly one div rule from x.css and one from y.css, which shows that the repeated link
        // and its import load only once.
        assertEquals(2, divRules);
    }

    @Test
    public void moreStylesLoadBeforeTheDocumentOrAtTheBody() throws Exception {
        File extra = dir.newFile("extra.css");
        write(extra, "p { letter-spacing: 4px }");
        PD4MLHtmlParser parser = Trees.parser("<html><head><style>p { color: green; font-style: italic }"
            + "</style></head><body><p>x</p></body></html>", null, null);
        // The boolean chooses where each sheet goes. False loads it before the document's own
        // sheets, so the document's green beats its red while its text-indent survives. True loads
        // it at the body, so it overrides the document: font-style becomes normal. A sheet may
        // also be given by URL.
        parser.setMoreStyles(new AdditionalStyle[]{
            new AdditionalStyle("p { color: red; text-indent: 3px }", false),
            new AdditionalStyle("p { font-style: normal }", true),
            new AdditionalStyle(extra.toURI().toURL(), true)});
        Map p = node(parser.buildDocument(), "p");
        assertEquals(3, p.get("text-indent"));
        assertEquals("green", p.get("color"));
        assertEquals("normal", p.get("font-style"));
        assertEquals(4, p.get("letter-spacing"));
    }

    @Test
    public void defaultSheetStylesHeadingsPreAndBackgrounds() {
        Document doc = Trees.build("<html><body><h1>T</h1><pre>a  b\nc</pre>"
            + "<div style=\"background-color: yellow\">y<table><tr><td><p>z</p></td></tr></table></div>"
            + "</body></html>");
        assertEquals("bold", text(doc, "T").get("font-weight"));
        // The default sheet makes h1 bold at 32px, twice the base 16.
        assertEquals(32, text(doc, "T").get("font-size"));
        Node pre = Trees.first(doc.getRoot(), "pre");
        // Inside pre, the double space is kept and the newline becomes a br element rather than
        // text, so the joined text is "a  bc".
        assertEquals("a  bc", Trees.text(pre));
        assertEquals(1, Trees.all(pre, "br").size());
        assertEquals("yellow", text(doc, "y").get("background-color"));
        // The div's background colour reaches its direct text but not text nested inside the
        // table.
        assertNull(text(doc, "z").get("background-color"));
    }

    @Test
    public void specificityThenOrderAndPseudoPartsNeverMatch() {
        // Calls the engine directly. getStyle takes the tag, class list, id, ancestor stack, a
        // value this test leaves null, and an inline style string.
        StyleSheetEngine css = new StyleSheetEngine(null, false, -1);
        css.addStyleSheet("#i { color: red } p.a.b { color: blue } p.b { x: 2 } p.a { x: 3 } .a { x: 5 }"
            + " p { color: green; y: 1 } p:first-child, p::first-line, p + p { y: 2 }", null, false);
        // The class list " b  a " with extra spaces still matches both classes. #i wins colour.
        // p.b and p.a tie on specificity, so the later p.a gives "3", over the weaker .a. All the
        // pseudo and sibling selectors fail, so y stays "1". Unknown properties keep string
        // values.
        Map m = css.getStyle(Tags.forName("p"), " b  a ", "i", new Stack(), null, null);
        assertEquals("red", m.get("color"));
        assertEquals("3", m.get("x"));
        assertEquals("1", m.get("y"));
        // The inline style string outranks every rule, even the id rule, and its colour is
        // normalised to "#ff0000".
        m = css.getStyle(Tags.forName("p"), "b a", "i", new Stack(), null, "x: 4; color: #F00");
        assertEquals("4", m.get("x"));
        assertEquals("#ff0000", m.get("color"));
    }

    @Test
    public void valuesShorthandsAndAttributes() throws Exception {
        // With 2 as the third argument, every absolute length here comes out at twice its CSS
        // pixel value.
        StyleSheetEngine css = new StyleSheetEngine(null, false, 2);
        css.addStyleSheet("p { margin: 1px 2pt; padding: 1in 2mm 3pc; font-size: x-large; text-indent: 50%;"
            + " line-height: 2ex; background: url(a.png) #F00; color: Red }", new URL("file:/s/x.css"), false);
        Map m = css.getStyle(Tags.forName("p"), null, null, null, null, null);
        // margin "1px 2pt" sets top and bottom to 1px → 2 and right and left to 2pt ≈ 2.67px → 5.
        assertEquals(2, m.get("margin-top"));
        assertEquals(5, m.get("margin-right"));
        assertEquals(2, m.get("margin-bottom"));
        assertEquals(5, m.get("margin-left"));
        // padding with three values: 1in = 96px → 192 on top, 2mm ≈ 7.56px → 15 on right and left,
        // 3pc = 48px → 96 on the bottom.
        assertEquals(192, m.get("padding-top"));
        assertEquals(15, m.get("padding-left"));
        assertEquals(96, m.get("padding-bottom"));
        assertEquals(48, m.get("font-size"));
        StyleSheetEngine.RelativeLength percent = (StyleSheetEngine.RelativeLength) m.get("text-indent");
        assertEquals(100, percent.toPx(200));
        assertFalse(percent.isFontRelative());
        // 2ex resolves to 10 at a 10px font, so one ex counts as half the font size.
        assertEquals(10, ((StyleSheetEngine.RelativeLength) m.get("line-height")).toPx(10));
        // The background shorthand splits out its colour, normalised to "#ff0000".
        assertEquals("#ff0000", m.get("background-color"));
        assertEquals("red", m.get("color"));

        // The attributes go in as a mutable HashMap copy of the Map.of result.
        HashMap attrs = new HashMap(Map.of("size", "+9", "width", "50%", "colspan", "3", "align", "Right"));
        // Arguments: tag, attributes, a base font size of 16, and a factor of -1. size "+9" gives
        // 48, and width 50% resolves to 25 against 50. colspan becomes the integer 3, and align is
        // lowercased into text-align.
        Map font = AttributeMapper.toStyle(Tags.forName("font"), attrs, 16, -1);
        assertEquals(48, font.get("font-size"));
        assertEquals(25, ((StyleSheetEngine.RelativeLength) font.get("width")).toPx(50));
        assertEquals(3, font.get("colspan"));
        assertEquals("right", font.get("text-align"));
        // An hr with no attributes and factor 2 gets a height of 4.
        assertEquals(4, AttributeMapper.toStyle(Tags.forName("hr"), null, 16, 2).get("height"));
    }
}
