/*
 * Keeps the style rules of every sheet added, in arrival order, and resolves an element's
 * specified style from them. The constructor parses the bundled default.css first, so its rules
 * precede every later sheet. Each addStyleSheet call runs a CSS parser whose events reach a Sheet
 * handler. That handler appends one Rule per selector and fills in its declarations, converting
 * lengths to scaled px or RelativeLength and expanding margin, padding and background. getStyle
 * tests every rule against the element and its ancestor chain, applies the matches by ascending
 * specificity over the attributes, then parses the inline style last.
 */
package org.wellarel.html.doc.css;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Locator;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

import com.steadystate.css.parser.HandlerBase;
import com.steadystate.css.parser.SACParserCSS3;
import com.steadystate.css.parser.TokenMgrError;

import org.wellarel.cache.ResourceCache;
import org.wellarel.html.doc.ElementNode;
import org.wellarel.html.doc.Tag;

/**
 * The style sheet engine: keeps the style rules of the sheets added, in order, and gives an
 * element its specified style.
 */
public class StyleSheetEngine {

    // font-size keywords as factors of the medium size
    private static final Map FONT_SIZES = new HashMap();

    static {
        String[] names = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};
        // Keyword factors: at medium 16 px, large is 16 × 1.2 = 19.2, rounded to 19 px.
        double[] factors = {0.6, 0.75, 0.89, 1, 1.2, 1.5, 2};
        for (int k = 0; k < names.length; k++) FONT_SIZES.put(names[k], factors[k]);
    }

    // background shorthand words that are not a colour
    private static final List BACKGROUND_WORDS = Arrays.asList("none", "repeat", "repeat-x", "repeat-y",
        "no-repeat", "scroll", "fixed", "top", "bottom", "left", "right", "center");

    /**
     * Exact key names checked by isInherited; keys starting with font- or list-style- are
     * inherited without being listed.
     */
    private static final List INHERITED = Arrays.asList("color", "text-align", "text-indent",
        "text-transform", "text-decoration", "text-decoration-u", "letter-spacing", "word-spacing",
        "line-height", "white-space", "direction", "visibility", "vertical-align", "display", "position",
        "left", "right", "top", "bottom", "href", "pd4ml-anchor-href");

    private final ResourceCache cache;
    /**
     * When set, parse errors and failed imports are printed; otherwise they are dropped silently.
     */
    private final boolean debug;
    /**
     * Multiplier for every absolute length and for the medium font size; 0 or below means no
     * scaling.
     */
    private final double scale;
    /**
     * Rule objects in the order their selectors were read; this order breaks specificity ties in
     * getStyle.
     */
    private final List rules = new ArrayList();
    // addresses of the sheets added as their own or imported, so none is read twice
    private final Set loaded = new HashSet();

    public StyleSheetEngine(ResourceCache cache, boolean debug, double scale) {
        this.cache = cache;
        this.debug = debug;
        this.scale = scale;
        // The default sheet is parsed with no base, so a relative url() in it cannot resolve and
        // stays as written. Its rules come first, so later rules of equal specificity override it.
        try (InputStream in = StyleSheetEngine.class.getResourceAsStream("default.css")) {
            addStyleSheet(new String(in.readAllBytes(), StandardCharsets.UTF_8), null, false);
        } catch (IOException e) {
            throw new IllegalStateException("default.css is missing", e);
        }
    }

    /**
     * Adds the style rules of a sheet; url(...) values and imports resolve against base.
     *
     * @param own true when base is the sheet's own address
     */
    public void addStyleSheet(String css, URL base, boolean own) {
        // Recording the sheet's own address lets a later @import of that URL be skipped; with own
        // false, base only resolves references.
        if (own && base != null) loaded.add(base.toString());
        // Declarations start as null, so properties outside a rule block are dropped until
        // startSelector opens one.
        parse(new Sheet(base, null), css, false);
    }

    /**
     * Reads a whole sheet, or with declarationsOnly an inline style, into the sheet's handler.
     */
    private void parse(Sheet sheet, String css, boolean declarationsOnly) {
        // A new parser per call, so the nested parse started by an @import runs separately from
        // the one already in progress.
        SACParserCSS3 parser = new SACParserCSS3();
        parser.setDocumentHandler(sheet);
        parser.setErrorHandler(sheet);
        try {
            InputSource source = new InputSource(new StringReader(css));
            // parseStyleDeclaration sends property events with no startSelector, so they land
            // straight in the map the Sheet was built with.
            if (declarationsOnly) parser.parseStyleDeclaration(source);
            else parser.parseStyleSheet(source);
        } catch (IOException | RuntimeException | TokenMgrError e) {
            // Any failure ends only this sheet, and rules already read stay in the list.
            if (debug) System.out.println("css: " + e.getMessage());
        }
    }

    /**
     * @return true when the sheet at url was already added
     */
    public boolean isLoaded(URL url) {
        // Matching is on the URL's string form, exactly as it was added.
        return loaded.contains(url.toString());
    }

    /**
     * @return the element's specified style: the attributes, then the matching rules by
     * specificity and order, then the inline style
     */
    public HashMap getStyle(Tag tag, String className, String id, Stack ancestors, HashMap attrs, String inline) {
        // A copy, so rule and inline entries never modify the caller's attribute map.
        HashMap style = attrs == null ? new HashMap() : new HashMap(attrs);
        // the element first, then its ancestors from the parent up
        List path = new ArrayList();
        path.add(new Element(tag == null ? "" : tag.toString(), id, className, attrs));
        if (ancestors != null) {
            // ancestors is read from the top down, so the top of the stack must be the parent:
            // path[1] is the parent, path[2] the grandparent, and so on.
            for (int k = ancestors.size() - 1; k >= 0; k--) {
                Object node = ancestors.get(k);
                // An ancestor that is not an ElementNode enters as null, which no selector
                // matches: a child combinator fails across it, while a descendant search steps
                // past it. An ancestor's attribute conditions are tested against its style map.
                path.add(node instanceof ElementNode ? new Element(((ElementNode) node).getTag().toString(), ((ElementNode) node).getId(),
                    ((ElementNode) node).getClassName(), ((ElementNode) node).getStyle()) : null);
            }
        }
        List matched = new ArrayList();
        for (Object rule : rules) {
            if (matches(((Rule) rule).selector, path, 0)) matched.add(rule);
        }
        // a stable sort keeps the sheet order among equal specificity
        matched.sort(Comparator.comparingInt(rule -> ((Rule) rule).specificity));
        // Applying in ascending order lets the most specific rule win: when p.note (101) and p (1)
        // both set color, p.note's value is written last.
        for (Object rule : matched) style.putAll(((Rule) rule).declarations);
        // Inline declarations are written into style after every rule, so they override any sheet;
        // the important flag is not read, so a later entry always replaces an earlier one.
        if (inline != null && inline.trim().length() > 0) parse(new Sheet(null, style), inline, true);
        return style;
    }

    /**
     * @return the rules added so far, in order
     */
    public List getRules() {
        return rules;
    }

    /**
     * @return the medium font size in px
     */
    public int getMediumFontSize() {
        // With scale 1.5 this is 24; unscaled it is 16.
        return scale > 0 ? (int) Math.round(16 * scale) : 16;
    }

    /**
     * @return true for the keys the computed style carries down to text
     */
    public static boolean isInherited(String key) {
        return key.startsWith("font-") || key.startsWith("list-style-") || INHERITED.contains(key);
    }

    private boolean matches(Selector selector, List path, int at) {
        // path[at] is the element under test; past the end of the path, or at a non-element
        // ancestor, nothing matches.
        Element element = at < path.size() ? (Element) path.get(at) : null;
        if (element == null) return false;
        switch (selector.getSelectorType()) {
            case Selector.SAC_ELEMENT_NODE_SELECTOR:
                String name = ((ElementSelector) selector).getLocalName();
                // A null local name is the universal selector, which matches any tag; names
                // compare case-insensitively.
                return name == null || name.equalsIgnoreCase(element.tag);
            case Selector.SAC_CONDITIONAL_SELECTOR:
                ConditionalSelector conditional = (ConditionalSelector) selector;
                // The simple selector and the condition must both hold on the same element.
                return matches(conditional.getSimpleSelector(), path, at)
                    && matches(conditional.getCondition(), element);
            case Selector.SAC_CHILD_SELECTOR:
            case Selector.SAC_DESCENDANT_SELECTOR:
                DescendantSelector descendant = (DescendantSelector) selector;
                // The right-hand part must match this element before any ancestor is examined.
                if (!matches(descendant.getSimpleSelector(), path, at)) return false;
                if (selector.getSelectorType() == Selector.SAC_CHILD_SELECTOR) {
                    // A child combinator checks only the direct parent, at position at + 1.
                    return matches(descendant.getAncestorSelector(), path, at + 1);
                }
                // A descendant combinator tries each higher ancestor in turn: "ul li a" on the
                // path a, li, ul, body matches a at 0, li at 1, then ul at 2.
                for (int k = at + 1; k < path.size(); k++) {
                    if (matches(descendant.getAncestorSelector(), path, k)) return true;
                }
                return false;
            default:
                // pseudo-elements, sibling combinators
                return false;
        }
    }

    private boolean matches(Condition condition, Element element) {
        switch (condition.getConditionType()) {
            case Condition.SAC_AND_CONDITION:
                // Compound conditions such as .a.b or #x.y nest as AND, and all parts must hold.
                return matches(((CombinatorCondition) condition).getFirstCondition(), element)
                    && matches(((CombinatorCondition) condition).getSecondCondition(), element);
            case Condition.SAC_ID_CONDITION:
                // An element with no id never matches, since the condition value is compared with
                // null.
                return ((AttributeCondition) condition).getValue().equals(element.id);
            case Condition.SAC_CLASS_CONDITION:
                if (element.className == null) return false;
                String wanted = ((AttributeCondition) condition).getValue();
                // className is split on white space, so "big red" matches .red but not .re.
                return Arrays.asList(element.className.trim().split("\\s+")).contains(wanted);
            case Condition.SAC_ATTRIBUTE_CONDITION:
                AttributeCondition attribute = (AttributeCondition) condition;
                Object value = element.attrs == null ? null : element.attrs.get(attribute.getLocalName());
                // [x] needs only the attribute to be present; [x=v] compares against the value's
                // toString, so an Integer 2 matches "2".
                return value != null && (attribute.getValue() == null || attribute.getValue().equals(value.toString()));
            default:
                // pseudo-classes and the other attribute operators
                return false;
        }
    }

    /**
     * Weights: a named element scores 1, the universal selector 0, each id 10000, each class,
     * attribute or other condition 100, and other selector types 1. Compound selectors add their
     * parts, so "div p" scores 2, ".x" 100, "p.x" 101 and "#a" 10000.
     */
    private static int specificity(Selector selector) {
        switch (selector.getSelectorType()) {
            case Selector.SAC_ELEMENT_NODE_SELECTOR:
                return ((ElementSelector) selector).getLocalName() == null ? 0 : 1;
            case Selector.SAC_CONDITIONAL_SELECTOR:
                return specificity(((ConditionalSelector) selector).getSimpleSelector())
                    + specificity(((ConditionalSelector) selector).getCondition());
            case Selector.SAC_CHILD_SELECTOR:
            case Selector.SAC_DESCENDANT_SELECTOR:
                return specificity(((DescendantSelector) selector).getAncestorSelector())
                    + specificity(((DescendantSelector) selector).getSimpleSelector());
            default:
                return 1;
        }
    }

    private static int specificity(Condition condition) {
        switch (condition.getConditionType()) {
            case Condition.SAC_AND_CONDITION:
                return specificity(((CombinatorCondition) condition).getFirstCondition())
                    + specificity(((CombinatorCondition) condition).getSecondCondition());
            case Condition.SAC_ID_CONDITION:
                return 10000;
            default:
                return 100;
        }
    }

    /**
     * Reads one sheet, or one inline declaration list into a given map.
     */
    private class Sheet extends HandlerBase {

        private final URL base;
        // the declarations being read; null outside style rules (@page, @font-face)
        private Map declarations;

        /**
         * For a sheet, declarations starts as null; for an inline style it is the target style
         * map, which is filled directly.
         */
        Sheet(URL base, Map declarations) {
            this.base = base;
            this.declarations = declarations;
        }

        @Override
        public void startSelector(SelectorList selectors, Locator locator) {
            // One fresh map per rule block, shared by each selector of a group: "h1, h2 { … }"
            // yields two Rules with their own specificities but the same declarations. The Rules
            // are added before any property arrives and see the map filled through the shared
            // reference.
            declarations = new LinkedHashMap();
            for (int k = 0; k < selectors.getLength(); k++) {
                rules.add(new Rule(selectors.item(k), declarations));
            }
        }

        @Override
        public void endSelector(SelectorList selectors) {
            // Closing the block keeps later properties, such as those in @page or @font-face, out
            // of the last rule's map.
            declarations = null;
        }

        @Override
        public void importStyle(String uri, SACMediaList media, String namespace, Locator locator) {
            try {
                // Relative addresses resolve against this sheet's base.
                URL url = new URL(base, uri);
                // add returns false for a URL already seen, which also stops import cycles such as
                // a importing b importing a.
                if (!loaded.add(url.toString())) return;
                byte[] data = cache.getObject(url.toString());
                // The imported sheet is parsed at once, so its rules enter the list before the
                // rules that follow the @import. Its bytes are decoded with the platform default
                // charset, and the media list is not consulted.
                if (data != null) addStyleSheet(new String(data), url, false);
                else if (debug) System.out.println("css: can not read " + url);
            } catch (MalformedURLException e) {
                if (debug) System.out.println("css: " + e.getMessage());
            }
        }

        @Override
        public void property(String name, LexicalUnit value, boolean important, Locator locator) {
            // Outside a rule block, or with no value, the property is ignored.
            if (declarations == null || value == null) return;
            name = name.toLowerCase();
            if (name.equals("margin") || name.equals("padding")) {
                // one to four values: top, right, bottom, left
                List values = new ArrayList();
                for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
                    values.add(value(unit));
                }
                int n = values.size();
                declarations.put(name + "-top", values.get(0));
                declarations.put(name + "-right", values.get(n > 1 ? 1 : 0));
                declarations.put(name + "-bottom", values.get(n > 2 ? 2 : 0));
                // Missing sides are copied as in CSS: "margin: 1px 2px 3px" gives top 1, right 2,
                // bottom 3, and left 2, taken from right.
                declarations.put(name + "-left", values.get(n > 3 ? 3 : n > 1 ? 1 : 0));
            } else if (name.equals("background")) {
                // Only the colour of the shorthand is kept, meaning an RGB value or an identifier
                // not in BACKGROUND_WORDS. So "url(x) no-repeat red" sets background-color to red,
                // and if several colours appear, the last one wins.
                for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
                    Object part = value(unit);
                    if (unit.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR
                        || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT && !BACKGROUND_WORDS.contains(part)) {
                        declarations.put("background-color", part);
                    }
                }
            } else if (value.getNextLexicalUnit() == null) {
                Object single = value(value);
                // Keyword sizes become px at once: "small" at medium 16 is 16 × 0.89 = 14.24,
                // rounded to 14.
                if (name.equals("font-size") && FONT_SIZES.containsKey(single)) {
                    single = (int) Math.round(getMediumFontSize() * (Double) FONT_SIZES.get(single));
                } else if (name.equals("font-size") && "smaller".equals(single)) {
                    // smaller and larger are stored as relative lengths of 0.833em and 1.2em.
                    single = new RelativeLength("em", 833);
                } else if (name.equals("font-size") && "larger".equals(single)) {
                    single = new RelativeLength("em", 1200);
                }
                declarations.put(name, single);
            } else {
                // a list of values stays text, such as "times new roman, serif"
                StringBuilder text = new StringBuilder();
                for (LexicalUnit unit = value; unit != null; unit = unit.getNextLexicalUnit()) {
                    // Commas are appended bare and other parts space-separated, so "Times New
                    // Roman, serif" becomes "times new roman, serif" and "1px solid red" becomes
                    // "1 solid red" at scale 1.
                    if (unit.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA) text.append(',');
                    else text.append(text.length() > 0 ? " " : "").append(value(unit));
                }
                declarations.put(name, text.toString());
            }
        }

        /**
         * Absolute units become scaled px at 96 per inch; relative units keep their number in
         * thousandths.
         */
        private Object value(LexicalUnit unit) {
            switch (unit.getLexicalUnitType()) {
                case LexicalUnit.SAC_PIXEL:
                    return px(unit.getFloatValue());
                case LexicalUnit.SAC_POINT:
                    // 12pt gives 12 × 96 / 72 = 16 before scaling.
                    return px(unit.getFloatValue() * 96 / 72);
                case LexicalUnit.SAC_PICA:
                    return px(unit.getFloatValue() * 16);
                case LexicalUnit.SAC_INCH:
                    return px(unit.getFloatValue() * 96);
                case LexicalUnit.SAC_CENTIMETER:
                    return px(unit.getFloatValue() * 96 / 2.54);
                case LexicalUnit.SAC_MILLIMETER:
                    return px(unit.getFloatValue() * 96 / 25.4);
                case LexicalUnit.SAC_EM:
                    // 1.5em becomes 1500.
                    return new RelativeLength("em", Math.round(unit.getFloatValue() * 1000));
                case LexicalUnit.SAC_EX:
                    return new RelativeLength("ex", Math.round(unit.getFloatValue() * 1000));
                case LexicalUnit.SAC_PERCENTAGE:
                    return new RelativeLength("%", Math.round(unit.getFloatValue() * 1000));
                case LexicalUnit.SAC_URI:
                    try {
                        // Resolved against the base into an absolute string; if that fails, for
                        // example a relative URI with no base, the text is kept.
                        return new URL(base, unit.getStringValue()).toString();
                    } catch (MalformedURLException e) {
                        return unit.getStringValue();
                    }
                case LexicalUnit.SAC_RGBCOLOR:
                    // rgb(r, g, b) and #rgb both come as parameters: r , g , b
                    StringBuilder hex = new StringBuilder("#");
                    for (LexicalUnit part = unit.getParameters(); part != null; part = part.getNextLexicalUnit()) {
                        // Comma operators between the numbers are skipped, and each integer is
                        // clamped to 0..255, so rgb(300, 0, 0) gives #ff0000.
                        if (part.getLexicalUnitType() != LexicalUnit.SAC_INTEGER) continue;
                        hex.append(String.format("%02x", Math.max(0, Math.min(255, part.getIntegerValue()))));
                    }
                    // Anything other than three integers, such as percentages, falls back to the
                    // parser's own text form.
                    return hex.length() == 7 ? hex.toString() : unit.toString();
                case LexicalUnit.SAC_IDENT:
                    // Identifiers are lower-cased, so comparisons with the keyword lists work;
                    // quoted strings keep their case.
                    return unit.getStringValue().toLowerCase();
                case LexicalUnit.SAC_STRING_VALUE:
                    return unit.getStringValue();
                default:
                    return unit.toString();
            }
        }

        private Integer px(double value) {
            // Rounded to whole px; a scale of 0 or below leaves the value as is.
            return (int) Math.round(scale > 0 ? value * scale : value);
        }

        @Override
        public void warning(CSSParseException e) {
            // Parse problems are only reported, and only in debug mode.
            if (debug) System.out.println("css: " + e.getMessage());
        }

        @Override
        public void error(CSSParseException e) {
            if (debug) System.out.println("css: " + e.getMessage());
        }

        @Override
        public void fatalError(CSSParseException e) {
            if (debug) System.out.println("css: " + e.getMessage());
        }
    }

    /**
     * One selector of a style rule with its declarations (shared by the rule's selectors).
     */
    private static class Rule {

        /**
         * One Rule per selector of a group; its specificity is computed once, in the constructor,
         * for the sort in getStyle.
         */
        final Selector selector;
        final int specificity;
        final Map declarations;

        Rule(Selector selector, Map declarations) {
            this.selector = selector;
            this.specificity = specificity(selector);
            this.declarations = declarations;
        }

        public String toString() {
            return selector + " " + declarations;
        }
    }

    /**
     * An element as the selectors see it.
     */
    private static class Element {

        /**
         * Tag name, empty when the tag is null; selectors compare it case-insensitively.
         */
        final String tag;
        final String id;
        final String className;
        /**
         * Raw attributes for the element under test, the style map for its ancestors; may be null.
         */
        final Map attrs;

        Element(String tag, String id, String className, Map attrs) {
            this.tag = tag;
            this.id = id;
            this.className = className;
            this.attrs = attrs;
        }
    }

    /**
     * A relative length: em, ex or percent.
     */
    public static class RelativeLength {

        private final String unit;
        // the number in thousandths
        private final int value;

        RelativeLength(String unit, int value) {
            this.unit = unit;
            this.value = value;
        }

        /**
         * @return px against base
         */
        public int toPx(int base) {
            // The divisors turn thousandths into a factor: 1500 em at base 16 gives 24 px, 1000 ex
            // gives half an em (8 px), and 50000 % of 400 gives 200 px.
            double factor = unit.equals("em") ? 1000 : unit.equals("ex") ? 2000 : 100000;
            return (int) Math.round(value * (double) base / factor);
        }

        /**
         * @return true for em and ex
         */
        public boolean isFontRelative() {
            return !unit.equals("%");
        }

        /**
         * @return the number in thousandths
         */
        public int getThousandths() {
            return value;
        }

        public String toString() {
            // Prints 1500 em as 1.5em.
            return value / 1000.0 + unit;
        }
    }
}
