/*
 * Table node that, once closed, gathers its tr children and records the widest row in columns,
 * where a cell spanning n columns counts n. getRows and getColumnCount only read that result, so
 * they are empty or zero until closeTable runs.
 */
package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A table.
 */
public class TableNode extends ContainerNode {

    private final List rows = new ArrayList();
    private int columns;

    TableNode(ParentNode parent, HashMap style, Tag tag, Document doc, BackgroundScope bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * Closes the table: collects its rows and counts its columns, colspans included.
     */
    public void closeTable() {
        // Resetting first lets closeTable run again without doubling the rows.
        rows.clear();
        columns = 0;
        for (int k = 0; k < getChildCount(); k++) {
            Node row = getChild(k);
            // Only direct tr children are collected; any other child is skipped.
            if (row.getTag() != Tags.TR) continue;
            rows.add(row);
            int count = 0;
            for (int m = 0; m < row.getChildCount(); m++) {
                Node cell = row.getChild(m);
                // A colspan below 1 counts as 1; a row of td and td colspan=3 gives 1 + 3 = 4.
                if (cell.getTag().isCell()) count += Math.max(1, ((ElementNode) cell).getStyleInt("colspan", 1, false));
            }
            columns = Math.max(columns, count);
        }
    }

    public List getRows() {
        return rows;
    }

    public int getColumnCount() {
        return columns;
    }
}
