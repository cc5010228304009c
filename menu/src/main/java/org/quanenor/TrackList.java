/*
 * Holds the geometry, the shared background image and the parsed TrackEntry objects of one track
 * list. TrackSelectionPanel fills it from XML attributes, and SubtitleMenu reads it to lay out
 * rows.
 */
package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

public final class TrackList {
   private int top = 0;
   private int left = 0;
   private int bottom = 0;
   private int right = 0;
   private int itemHeight = 0;
   private Image background = null;
   private ArrayList tracks = new ArrayList();

   public final void addTrack(TrackEntry entry) {
      this.tracks.add(entry);
   }

   public final int getTrackCount() {
      return this.tracks.size();
   }

   /**
    * Returns Object, so callers cast to TrackEntry; an index outside the list makes ArrayList
    * throw IndexOutOfBoundsException.
    */
   public final Object getTrack(int index) {
      return this.tracks.get(index);
   }

   public final int getTop() {
      return this.top;
   }

   public final void setTop(int top) {
      this.top = top;
   }

   public final int getLeft() {
      return this.left;
   }

   public final void setLeft(int left) {
      this.left = left;
   }

   public final void setBottom(int bottom) {
      this.bottom = bottom;
   }

   public final int getItemHeight() {
      return this.itemHeight;
   }

   public final void setRight(int right) {
      this.right = right;
   }

   /**
    * Returns the vertical extent bottom - top; getHeight returns the horizontal extent right -
    * left.
    */
   public final int getWidth() {
      return this.bottom - this.top;
   }

   public final int getHeight() {
      return this.right - this.left;
   }

   public final void setItemHeight(int itemHeight) {
      this.itemHeight = itemHeight;
   }

   public final Image getBackground() {
      return this.background;
   }

   public final void setBackground(Image background) {
      this.background = background;
   }

   /**
    * From here on, methods are aliases over the same fields: getItemWidth and getRowHeight both
    * return itemHeight, and the selection, highlight and mark images are all the one background.
    */
   public final void addItem(TrackEntry entry) {
      addTrack(entry);
   }

   public final int getItemCount() {
      return getTrackCount();
   }

   public final Object getItem(int index) {
      return getTrack(index);
   }

   public final int getItemWidth() {
      return itemHeight;
   }

   public final int getRowHeight() {
      return itemHeight;
   }

   public final int getStartX() {
      return left;
   }

   public final int getStartY() {
      return top;
   }

   public final Image getSelectionImage() {
      return background;
   }

   public final Image getHighlightImage() {
      return background;
   }

   public final Image getMarkImage() {
      return background;
   }

   public final void setSelectionImage(Image image) {
      background = image;
   }

   /**
    * Number of whole rows that fit vertically, e.g. top 100, bottom 320, itemHeight 44 gives 220 /
    * 44 = 5; an itemHeight of 0 throws ArithmeticException.
    */
   public final int getVisibleCount() {
      int extent = this.getWidth();
      return extent / this.itemHeight;
   }
}
