package org.wellarel.html.doc;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The tag constants the parser works with, and the registry that maps a tag name to its unique
 * tag object.
 */
public class z {

    private static final int VOID = 1;
    private static final int STYLE_ONLY = 2;
    private static final int CELL = 4;

    private static final ConcurrentHashMap<String, f> TAGS = new ConcurrentHashMap<>();

    public static final f õÒ0000 = tag("html", 0);
    public static final f õØ0000 = tag("head", 0);
    public static final f Ô00000 = õØ0000;
    public static final f ÒØ0000 = tag("body", 0);
    public static final f Objectreturn = tag("title", STYLE_ONLY);
    public static final f Öô0000 = tag("meta", VOID);
    public static final f õÕ0000 = tag("link", VOID);
    public static final f Òô0000 = tag("base", VOID);
    public static final f classclass = tag("script", 0);
    public static final f public_ = tag("h1", 0);
    public static final f ÒO0000 = tag("h2", 0);
    public static final f OO0000 = tag("h3", 0);
    public static final f float_ = tag("h4", 0);
    public static final f ö00000 = tag("h5", 0);
    public static final f õ00000 = tag("h6", 0);
    public static final f ôÖ0000 = tag("div", 0);
    public static final f Object = tag("span", STYLE_ONLY);
    public static final f oÖ0000 = tag("a", STYLE_ONLY);
    public static final f Õô0000 = tag("sup", STYLE_ONLY);
    public static final f Òo0000 = tag("pd4ml:toc", VOID);
    public static final f floatString = tag("pd4ml:footnote", 0);
    public static final f classsuper = tag("pd4ml:bookmark", 0);
    public static final f o00000 = tag("#text", 0);
    public static final f õO0000 = tag("table", 0);
    public static final f oõ0000 = tag("tr", 0);
    public static final f Ö00000 = tag("td", CELL);
    public static final f ÖÓ0000 = tag("select", 0);
    public static final f õô0000 = tag("option", 0);
    public static final f superObject = tag("textarea", 0);
    public static final f oô0000 = tag("img", VOID);
    public static final f Ôõ0000 = tag("input", VOID);
    public static final f ÒÔ0000 = tag("br", VOID);
    public static final f ÔO0000 = tag("canvas", VOID);
    public static final f Öõ0000 = tag("hr", VOID);
    public static final f Öo0000 = tag("pd4ml-dots", VOID);
    public static final f ÖØ0000 = tag("li", 0);
    public static final f doclass = tag("fieldset", 0);
    public static final f Oô0000 = tag("pd4ml:title", 0);
    public static final f ÖÔ0000 = tag("pd4ml:block", 0);

    static {
        for (String name : new String[]{"b", "i", "u", "s", "strike", "em", "strong", "font", "small",
            "big", "sub", "code", "tt", "kbd", "var", "cite", "abbr", "label", "nobr", "tbody", "thead",
            "tfoot"}) {
            tag(name, STYLE_ONLY);
        }
        for (String name : new String[]{"area", "col", "param", "wbr", "embed"}) tag(name, VOID);
        tag("th", CELL);
    }

    private static f tag(String name, int flags) {
        f tag = new f(name, (flags & VOID) != 0, (flags & STYLE_ONLY) != 0, (flags & CELL) != 0);
        TAGS.put(name, tag);
        return tag;
    }

    /**
     * @return the tag for a name; an unknown name gets a container tag of its own, kept so that
     * its start and end tags share one object
     */
    public static f forName(String name) {
        return TAGS.computeIfAbsent(name.toLowerCase(), key -> new f(key, false, false, false));
    }
}
