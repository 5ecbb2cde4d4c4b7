package org.wellarel.html.doc.css;

import java.util.HashMap;

import org.wellarel.html.doc.f;

/**
 * Maps presentational attributes to style entries.
 */
public class e {

    public static HashMap super__5(f tag, HashMap attrs, int mediumFontSize, double scale) {
        return attrs == null ? new HashMap() : attrs;
    }
}
