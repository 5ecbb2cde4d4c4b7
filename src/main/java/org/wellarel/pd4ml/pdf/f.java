package org.wellarel.pd4ml.pdf;

/**
 * String helpers.
 */
public class f {

    /**
     * @return s with every occurrence of from replaced by to
     */
    public static String o00000(String s, String from, String to) {
        return s.replace(from, to);
    }
}
