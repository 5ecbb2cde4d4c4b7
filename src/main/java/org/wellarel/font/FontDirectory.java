/*
 * Confirms that a configured font folder exists and holds at least one TrueType or OpenType file,
 * judged only by file extension.
 */
package org.wellarel.font;

import java.io.File;
import java.io.FileNotFoundException;

import org.wellarel.cache.ResourceCache;

/**
 * Checks the folder of additional fonts.
 */
public class FontDirectory {

    /**
     * @return true when fontDir holds a .ttf, .otf or .ttc file
     * @throws FileNotFoundException when fontDir is not a folder
     */
    public static boolean hasFontFiles(String fontDir, ResourceCache cache, boolean debug, boolean pdfa)
        throws FileNotFoundException {
        File folder = new File(fontDir);
        if (!folder.isDirectory()) {
            throw new FileNotFoundException("font folder not found: " + folder.getAbsolutePath());
        }
        boolean found = false;
        for (File file : folder.listFiles()) {
            // Extensions match without regard to case, so Arial.TTF counts.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc")) {
                // The scan goes on after the first match, so debug output lists every font file.
                found = true;
                if (debug) System.out.println("font file: " + file.getPath());
            }
        }
        return found;
    }
}
