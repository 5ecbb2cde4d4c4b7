/*
 * Turns an element's presentational attributes into style entries. Each attribute is renamed or
 * converted according to its key and the tag: lengths become scaled pixel Integers or percentage
 * RelativeLengths, and unrecognised keys pass through unchanged. An hr always leaves with a
 * height.
 */
package org.wellarel.html.doc.css;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wellarel.html.doc.Tag;

/**
 * Maps presentational attributes to style entries.
 */
public class AttributeMapper {

    /**
     * Attributes whose string value is converted through length().
     */
    private static final List LENGTHS = Arrays.asList("width", "height", "border", "cellpadding",
        "cellspacing", "hspace", "vspace");
    /**
     * Attributes read as whole numbers; a value that is not an optionally negative integer falls
     * through and is kept as given.
     */
    private static final List NUMBERS = Arrays.asList("nr", "numlen", "pncorr", "colspan", "rowspan");
    // font size="1" to "7" as factors of the medium size
    private static final double[] FONT_SIZES = {0.625, 0.8125, 1, 1.125, 1.5, 2, 3};

    /**
     * @return the attributes as style entries; attrs may be null (hr)
     */
    public static HashMap toStyle(Tag tag, HashMap attrs, int mediumFontSize, double scale) {
        // A null tag is treated as an empty name, so no tag-specific branch applies.
        String name = tag == null ? "" : tag.toString();
        HashMap style = new HashMap();
        if (attrs != null) {
            for (Iterator it = attrs.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Non-string values are copied untouched; string values are trimmed before every
                // check.
                String text = value instanceof String ? ((String) value).trim() : null;
                if (text == null) {
                    style.put(key, value);
                } else if (key.equals("bgcolor")) {
                    style.put("background-color", text);
                } else if (key.equals("align")) {
                    // On img and table the key stays align; on every other tag it becomes
                    // text-align.
                    style.put(name.equals("img") || name.equals("table") ? "align" : "text-align", text.toLowerCase());
                } else if (key.equals("valign")) {
                    style.put("vertical-align", text.toLowerCase());
                } else if (key.equals("face")) {
                    style.put("font-family", text);
                } else if (key.equals("size") && name.equals("font") && text.matches("[+-]?\\d+")) {
                    // +n and -n are relative to size 3
                    int size = text.startsWith("+") || text.startsWith("-") ? 3 + Integer.parseInt(text) : Integer.parseInt(text);
                    // The size is clamped to 1..7 before indexing. With medium 16, "+2" gives 5
                    // and 16 × 1.5 = 24 px, while "-4" gives -1, clamps to 1 and yields 10 px.
                    size = Math.max(1, Math.min(7, size));
                    style.put("font-size", (int) Math.round(mediumFontSize * FONT_SIZES[size - 1]));
                } else if (key.equals("size") && name.equals("hr")) {
                    // On hr, size sets the height, so "3" becomes 3 px at scale 1.
                    style.put("height", length(text, scale));
                } else if (LENGTHS.contains(key)) {
                    style.put(key, length(text, scale));
                } else if (NUMBERS.contains(key) && text.matches("-?\\d+")) {
                    style.put(key, Integer.valueOf(text));
                } else {
                    // Anything else, including a font size that is not a plain integer, keeps its
                    // original untrimmed value.
                    style.put(key, value);
                }
            }
        }
        // An hr with no size gets a default height of 2 px, scaled like every other length.
        if (name.equals("hr") && !style.containsKey("height")) style.put("height", length("2", scale));
        return style;
    }

    // a number or px: Integer px times scale; a percent: a RelativeLength; anything else as given
    private static Object length(String text, double scale) {
        try {
            if (text.endsWith("%")) {
                // Percentages are held in thousandths: "50%" becomes 50000.
                return new StyleSheetEngine.RelativeLength("%", (int) Math.round(Double.parseDouble(text.substring(0, text.length() - 1).trim()) * 1000));
            }
            double px = Double.parseDouble(text.endsWith("px") ? text.substring(0, text.length() - 2).trim() : text);
            // A scale of 0 or less leaves the value unscaled. "10px" at scale 1.5 gives 15, while
            // "auto" throws and is returned as text.
            return (int) Math.round(scale > 0 ? px * scale : px);
        } catch (NumberFormatException nfe) {
            return text;
        }
    }
}
