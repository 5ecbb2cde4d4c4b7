package org.wellarel.html.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A table.
 */
public class n extends cb {

    private final List rows = new ArrayList();
    private int columns;

    n(g parent, HashMap style, f tag, Document doc, fb bg) {
        super(parent, style, tag, doc, bg);
    }

    /**
     * Closes the table: collects its rows and counts its columns, colspans included.
     */
    public void ÔÖ0000() {
        rows.clear();
        columns = 0;
        for (int k = 0; k < Ö00000(); k++) {
            s row = super__4(k);
            if (row.do_() != z.oõ0000) continue;
            rows.add(row);
            int count = 0;
            for (int m = 0; m < row.Ö00000(); m++) {
                s cell = row.super__4(m);
                if (cell.do_().Ô00000()) count += Math.max(1, ((p) cell).super__10("colspan", 1, false));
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
