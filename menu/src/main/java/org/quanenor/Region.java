/*
 * Immutable rectangle with an x, y position and a width and height, set once in the constructor.
 */
package org.quanenor;

public final class Region {
   private int y;
   private int width;
   private int height;
   private int x;

   /**
    * No check is made, so zero or negative sizes are stored as given.
    */
   public Region(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getY() {
      return this.y;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getX() {
      return this.x;
   }
}
