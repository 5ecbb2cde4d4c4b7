package org.wellarel.html.parser.tokens;

/**
 * An end tag.
 */
public class h extends j {

    public org.wellarel.html.doc.f Ó00000;

    public h(org.wellarel.html.doc.f tag) {
        this.Ó00000 = tag;
    }
}
