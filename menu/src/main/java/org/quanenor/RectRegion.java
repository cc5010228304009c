/*
 * Rectangle of four ints set once in the constructor. A second set of getters reads the same
 * fields under other names: the stream number returns x, the type returns y, the order returns
 * width and the player index returns height.
 */
package org.quanenor;

public final class RectRegion {
   private int y;
   private int x;
   private int width;
   private int height;

   /**
    * Arguments come in the order height, y, x, width.
    */
   public RectRegion(int height, int y, int x, int width) {
      this.height = height;
      this.y = y;
      this.x = x;
      this.width = width;
   }

   public final int getY() {
      return this.y;
   }

   public final int getX() {
      return this.x;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getStreamNumber() {
      return this.x;
   }

   public final int getType() {
      return this.y;
   }

   public final int getOrder() {
      return this.width;
   }

   public final int getPlayerIndex() {
      return this.height;
   }

   public final int getHeight() {
      return this.height;
   }
}
