/*
 * Keeps an ordered, growable list of Region rectangles, which callers add by coordinates and read
 * back as the live list, or copy.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

public class RectList {
   private List items = new ArrayList();

   public RectList() {
   }

   private RectList(List regions) {
      this.items = new ArrayList(regions);
   }

   public final boolean addRegion(int x, int y, int width, int height) {
      Region region = new Region(x, y, width, height);
      // ArrayList.add always returns true, so this result is always true.
      return this.items.add(region);
   }

   /**
    * Returns the internal list itself, so changes made through it change this RectList.
    */
   public final List getRegions() {
      return this.items;
   }

   public final int getRegionCount() {
      return this.items.size();
   }

   /**
    * The copy gets its own list holding the same Region objects, so adding to one list does not
    * affect the other.
    */
   public final RectList copy() {
      return new RectList(this.items);
   }
}
