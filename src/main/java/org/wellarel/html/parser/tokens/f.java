package org.wellarel.html.parser.tokens;

import java.util.ArrayList;

/**
 * The attribute list of a start tag.
 */
public class f extends ArrayList {

    /**
     * @return the decoded value of the named attribute, or null when it is missing or bare
     */
    public String super_(String name) {
        for (Object item : this) {
            d attr = (d) item;
            if (attr.super_.equals(name)) {
                return attr.super_() ? null : org.wellarel.html.parser.i.new_(attr.Ó00000);
            }
        }
        return null;
    }
}
