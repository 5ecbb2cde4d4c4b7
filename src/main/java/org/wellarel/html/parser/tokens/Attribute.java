/*
 * Mutable name and value pair stored by StartTagToken; the value is kept as written, and
 * references are decoded only when it is read through AttributeList.
 */
package org.wellarel.html.parser.tokens;

/**
 * An attribute of a start tag: its lower-case name and its raw value, null for a bare attribute.
 */
public class Attribute {

    public String name;
    public String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @return true when the attribute has no value
     */
    public boolean isBare() {
        return value == null;
    }
}
