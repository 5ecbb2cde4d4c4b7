package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A background scope: a style map chained to the enclosing scope.
 */
public class fb {

    private final HashMap style;
    private final fb outer;

    public fb(HashMap style, fb outer) {
        this.style = style;
        this.outer = outer;
    }

    /**
     * @return the value in this scope's style, else in the outer scopes, else dflt
     */
    public String o00000(String key, String dflt) {
        for (fb scope = this; scope != null; scope = scope.outer) {
            Object value = scope.style == null ? null : scope.style.get(key);
            if (value != null) return value.toString();
        }
        return dflt;
    }
}
