/*
 * A single static check of the running Java specification version.
 */
package org.wellarel.pd4ml.pdf;

/**
 * Facts about the running platform.
 */
public class PD4Device {

    /**
     * @return true when the running Java is older than 1.4
     */
    public static boolean isVersionOlder14() {
        String version = System.getProperty("java.specification.version", "1.4");
        // Versions not starting with "1.", such as 9 or 11, count as newer, and a missing property
        // counts as 1.4; within 1.x the string comparison makes "1.3" older than "1.4".
        return version.startsWith("1.") && version.compareTo("1.4") < 0;
    }
}
