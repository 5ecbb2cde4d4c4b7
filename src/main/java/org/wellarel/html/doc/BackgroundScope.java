/*
 * A chain of style maps searched innermost first, each scope falling back to the one it was
 * created inside.
 */
package org.wellarel.html.doc;

import java.util.HashMap;

/**
 * A background scope: a style map chained to the enclosing scope.
 */
public class BackgroundScope {

    private final HashMap style;
    private final BackgroundScope outer;

    public BackgroundScope(HashMap style, BackgroundScope outer) {
        this.style = style;
        this.outer = outer;
    }

    /**
     * @return the value in this scope's style, else in the outer scopes, else dflt
     */
    public String getValue(String key, String dflt) {
        // Example: the inner style has no background-color and the outer one has red, so red is
        // returned; null maps and null values are skipped.
        for (BackgroundScope scope = this; scope != null; scope = scope.outer) {
            Object value = scope.style == null ? null : scope.style.get(key);
            if (value != null) return value.toString();
        }
        return dflt;
    }
}
