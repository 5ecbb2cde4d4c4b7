/*
 * Raw list of Attribute objects in source order, searched linearly by name.
 */
package org.wellarel.html.parser.tokens;

import java.util.ArrayList;

import org.wellarel.html.parser.TokenList;

/**
 * The attribute list of a start tag.
 */
public class AttributeList extends ArrayList {

    /**
     * @return the decoded value of the named attribute, or null when it is missing or bare
     */
    public String getValue(String name) {
        for (Object item : this) {
            Attribute attr = (Attribute) item;
            // Names are compared exactly; the tokenizer stores them in lower case, so lookups must
            // use lower case too.
            if (attr.name.equals(name)) {
                return attr.isBare() ? null : TokenList.decode(attr.value);
            }
        }
        return null;
    }
}
