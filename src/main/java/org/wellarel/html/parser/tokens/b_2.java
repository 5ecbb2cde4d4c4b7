package org.wellarel.html.parser.tokens;

/**
 * A start tag with its attributes.
 */
public class b_2 extends j {

    public org.wellarel.html.doc.f return_;
    /**
     * The attributes, null when the tag has none.
     */
    public f ô00000;

    public b_2(org.wellarel.html.doc.f tag) {
        this.return_ = tag;
    }

    /**
     * @return the decoded value of the named attribute, or null
     */
    public String o00000(String name) {
        return ô00000 == null ? null : ô00000.super_(name);
    }

    /**
     * Adds an attribute, replacing one of the same name.
     */
    public void o00000(d attr) {
        if (ô00000 == null) ô00000 = new f();
        for (int k = 0; k < ô00000.size(); k++) {
            if (((d) ô00000.get(k)).super_.equals(attr.super_)) {
                ô00000.set(k, attr);
                return;
            }
        }
        ô00000.add(attr);
    }
}
