/*
 * Keeps a growable list of Chapter regions, each built from x, y, width and height.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

public class RegionList {
    private List entries = new ArrayList();
    
    public RegionList() {
       
    }

    private RegionList(List source) {
        entries = new ArrayList(source);
    }

    public final boolean add(int x, int y, int width, int height) {
        Chapter newRegion = new Chapter(x, y, width, height);
        return entries.add(newRegion);
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public final List getEntries() {
        return entries;
    }
    
    public final int getCount() {
        return entries.size();
    }

    /**
     * The copy gets its own list, but it holds the same Chapter objects.
     */
    public final RegionList copy() {
        return new RegionList(entries);
    }
}
