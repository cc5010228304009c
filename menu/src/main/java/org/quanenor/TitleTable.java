/*
 * Linear list of page-to-title entries. findTitle scans in insertion order and returns the title
 * of the first entry whose page number matches.
 */
package org.quanenor;

import java.util.ArrayList;

public final class TitleTable {
    private ArrayList entries = new ArrayList();

    public final void addEntry(PageInfo entry) {
        this.entries.add(entry);
    }

    public final String findTitle(int pageNumber) {
        for(int index = 0; index < this.entries.size(); ++index) {
            PageInfo entry;
            if ((entry = (PageInfo)this.entries.get(index)).pageNumber == pageNumber) {
                return entry.title;
            }
        }

        // An empty string, not null, signals that no page matched.
        return "";
    }
}
