package org.wellarel.font;

import java.io.FileNotFoundException;

import org.wellarel.cache.ResourceCache;

/**
 * Checks the folder of additional fonts.
 */
public class d {

    public static boolean o00000(String fontDir, ResourceCache cache, boolean debug, boolean pdfa)
        throws FileNotFoundException {
        return false;
    }
}
