/*
 * Registry of tag objects. Every constant and every name in the static block goes through tag(),
 * which decodes a bit mask of flags into a Tag and stores it under its name. forName later returns
 * that same object, or adds a plain container tag for a name never seen. Because each name maps to
 * one object, the rest of the parser compares tags with ==.
 */
package org.wellarel.html.doc;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tag constants the parser works with, and the registry that maps a tag name to its unique
 * tag object.
 */
public class Tags {

    /**
     * Bit flags combined with |: VOID | CELL is 5, and tag() tests each bit with &.
     */
    private static final int VOID = 1;
    private static final int STYLE_ONLY = 2;
    private static final int CELL = 4;

    /**
     * Must stay declared above the constants: static fields initialise in text order, and tag()
     * writes into this map.
     */
    private static final ConcurrentHashMap<String, Tag> TAGS = new ConcurrentHashMap<>();

    public static final Tag HTML = tag("html", 0);
    public static final Tag HEAD = tag("head", 0);
    public static final Tag BODY = tag("body", 0);
    public static final Tag TITLE = tag("title", STYLE_ONLY);
    public static final Tag META = tag("meta", VOID);
    public static final Tag LINK = tag("link", VOID);
    public static final Tag BASE = tag("base", VOID);
    public static final Tag SCRIPT = tag("script", 0);
    public static final Tag H1 = tag("h1", 0);
    public static final Tag H2 = tag("h2", 0);
    public static final Tag H3 = tag("h3", 0);
    public static final Tag H4 = tag("h4", 0);
    public static final Tag H5 = tag("h5", 0);
    public static final Tag H6 = tag("h6", 0);
    public static final Tag DIV = tag("div", 0);
    public static final Tag SPAN = tag("span", STYLE_ONLY);
    public static final Tag A = tag("a", STYLE_ONLY);
    public static final Tag SUP = tag("sup", STYLE_ONLY);
    public static final Tag PD4ML_TOC = tag("pd4ml:toc", VOID);
    public static final Tag PD4ML_FOOTNOTE = tag("pd4ml:footnote", 0);
    public static final Tag PD4ML_BOOKMARK = tag("pd4ml:bookmark", 0);
    public static final Tag TEXT = tag("#text", 0);
    public static final Tag TABLE = tag("table", 0);
    public static final Tag TR = tag("tr", 0);
    public static final Tag TD = tag("td", CELL);
    public static final Tag SELECT = tag("select", 0);
    public static final Tag OPTION = tag("option", 0);
    public static final Tag TEXTAREA = tag("textarea", 0);
    public static final Tag IMG = tag("img", VOID);
    public static final Tag INPUT = tag("input", VOID);
    public static final Tag BR = tag("br", VOID);
    public static final Tag CANVAS = tag("canvas", VOID);
    public static final Tag HR = tag("hr", VOID);
    public static final Tag PD4ML_DOTS = tag("pd4ml-dots", VOID);
    public static final Tag LI = tag("li", 0);
    public static final Tag FIELDSET = tag("fieldset", 0);
    public static final Tag PD4ML_TITLE = tag("pd4ml:title", 0);
    public static final Tag PD4ML_BLOCK = tag("pd4ml:block", 0);

    static {
        // Tags without a constant of their own are registered here so that forName finds them with
        // the right flags; th shares td's cell flag.
        for (String name : new String[]{"b", "i", "u", "s", "strike", "em", "strong", "font", "small",
            "big", "sub", "code", "tt", "kbd", "var", "cite", "abbr", "label", "nobr", "tbody", "thead",
            "tfoot"}) {
            tag(name, STYLE_ONLY);
        }
        for (String name : new String[]{"area", "col", "param", "wbr", "embed"}) tag(name, VOID);
        tag("th", CELL);
    }

    private static Tag tag(String name, int flags) {
        Tag tag = new Tag(name, (flags & VOID) != 0, (flags & STYLE_ONLY) != 0, (flags & CELL) != 0);
        TAGS.put(name, tag);
        return tag;
    }

    /**
     * @return the tag for a name; an unknown name gets a container tag of its own, kept so that
     * its start and end tags share one object
     */
    public static Tag forName(String name) {
        // Lower-casing makes TD and td one tag. computeIfAbsent creates at most one object per
        // name even under concurrent calls, so two threads meeting the same unknown element get
        // the same Tag.
        return TAGS.computeIfAbsent(name.toLowerCase(), key -> new Tag(key, false, false, false));
    }
}
