package org.wellarel.html.parser.tokens;

/**
 * An attribute of a start tag: its lower-case name and its raw value, null for a bare attribute.
 */
public class d {

    public String super_;
    public String Ó00000;

    public d(String name, String value) {
        this.super_ = name;
        this.Ó00000 = value;
    }

    /**
     * @return true when the attribute has no value
     */
    public boolean super_() {
        return Ó00000 == null;
    }
}
