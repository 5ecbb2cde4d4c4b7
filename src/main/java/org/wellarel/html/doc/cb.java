package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A container element.
 */
public class cb extends p {

    cb(g parent, HashMap style, f tag, Document doc, fb bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * @return true when text is white space only and would follow white space
     */
    public boolean ÔO0000(String text) {
        return text.trim().length() == 0 && ÓÔ0000();
    }

    /**
     * @return all descendant text, spaces collapsed and trimmed
     */
    public String øÖ0000() {
        StringBuffer text = new StringBuffer();
        collectText(this, text);
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    private static void collectText(s node, StringBuffer text) {
        if (node instanceof v) text.append(((v) node).getText());
        for (int k = 0; k < node.Ö00000(); k++) collectText(node.super__4(k), text);
    }

    public String Ò00000(String key, String dflt) {
        return super__7(key, dflt, true);
    }
}
