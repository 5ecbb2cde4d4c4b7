/*
 * Immutable record of a tag name and its void, style-only and cell flags, fixed at construction.
 * Instances come from the Tags registry, which keeps one per name, so identity comparison is
 * enough.
 */
package org.wellarel.html.doc;

/**
 * A tag: its lower-case name and the three flags the parser asks about. The tag objects are
 * unique per name (see Tags.forName), so tags are compared with ==.
 */
public class Tag {

    private final String name;
    private final boolean empty;
    private final boolean styleOnly;
    private final boolean cell;

    /**
     * Package-private: code outside this package obtains tags through Tags.forName.
     */
    Tag(String name, boolean empty, boolean styleOnly, boolean cell) {
        this.name = name;
        this.empty = empty;
        this.styleOnly = styleOnly;
        this.cell = cell;
    }

    /**
     * @return true for a void tag, which never holds content
     */
    public boolean isEmpty() {
        return empty;
    }

    /**
     * @return true for a tag that only pushes a style and builds no node
     */
    public boolean isStyleOnly() {
        return styleOnly;
    }

    /**
     * @return true for a table cell, which opens a fresh background scope
     */
    public boolean isCell() {
        return cell;
    }

    public String toString() {
        return name;
    }
}
