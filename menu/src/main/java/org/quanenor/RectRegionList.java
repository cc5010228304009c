/*
 * Collects RectRegion entries in insertion order; copy() builds a new list over the same entries,
 * so later adds to one list leave the other's size unchanged.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

public class RectRegionList {

    private List items;

    public RectRegionList() {
        items = new ArrayList();
    }

    private RectRegionList(List list) {
        items = new ArrayList(list);
    }

    public final boolean addRect(int x, int y, int width, int height) {
        // The constructor receives height, y, x, width in that order.
        RectRegion item = new RectRegion(height, y, x, width);
        return items.add(item);
    }

    public final List getItems() {
        return items;
    }

    public final int getSize() {
        return items.size();
    }

    public final RectRegionList copy() {
        return new RectRegionList(items);
    }
}
