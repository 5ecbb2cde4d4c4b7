package org.wellarel.html.util;

/**
 * The progress meter a caller hands in to follow the document building.
 */
public interface f {

    void o00000(int percent, String message);
}
