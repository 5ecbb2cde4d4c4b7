/*
 * Callback that receives a percentage and a message as document building advances.
 */
package org.wellarel.html.util;

/**
 * The progress meter a caller hands in to follow the document building.
 */
public interface ProgressMeter {

    void setProgress(int percent, String message);
}
