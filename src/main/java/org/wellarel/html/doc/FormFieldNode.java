/*
 * Gathers the content of a select or textarea while the parser walks its children: text for an
 * option goes into that option's entry, any other text into one buffer. Options keep the order in
 * which they first received text.
 */
package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A form field: a select with its options, or a textarea with its text.
 */
public class FormFieldNode extends ContainerNode {

    // one entry an option node: {value, text, selected}
    private final LinkedHashMap options = new LinkedHashMap();
    private final StringBuffer text = new StringBuffer();

    FormFieldNode(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * Adds text to the option node's entry, or to the textarea's text when option is null.
     */
    public void addText(String text, String value, String selected, Node option) {
        if (option == null) {
            this.text.append(text);
            return;
        }
        String[] entry = (String[]) options.get(option);
        if (entry == null) {
            // The value is fixed by the first call for an option; values from later calls are
            // ignored.
            entry = new String[]{value, "", null};
            options.put(option, entry);
        }
        entry[1] += text;
        // Once selected, an option stays selected. Example: ("Red", "r", null) then (" one", "x",
        // "") give {"r", "Red one", "selected"}.
        if (selected != null) entry[2] = "selected";
    }

    /**
     * @return the options in document order, each {value, text, "selected" or null}
     */
    public List getOptions() {
        // The list is new but holds the stored arrays, so changing an entry changes the field.
        return new ArrayList(options.values());
    }

    public String getText() {
        return text.toString();
    }
}
