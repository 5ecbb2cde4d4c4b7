/*
 * A thin wrapper over String.replace, which replaces literal text, not patterns.
 */
package org.wellarel.pd4ml.pdf;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * @return s with every occurrence of from replaced by to
     */
    public static String replace(String s, String from, String to) {
        // A null s throws NullPointerException.
        return s.replace(from, to);
    }
}
