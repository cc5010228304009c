/*
 * Keeps an off-screen screen image and its Graphics2D, and tracks the rectangle touched since the
 * last flush so only that part is copied to the display. setScreenSize must run first: it creates
 * the image and graphics and resets the clip and dirty bounds. Every clear and draw call widens
 * the dirty rectangle before painting, and flushFrame copies that rectangle, calls Display.sync
 * and starts a fresh empty one. clipTo and resetClip bracket drawing that should stay inside one
 * area.
 */
package org.quanenor;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

public final class Gfx {
  private static Image screenImage;
  private static Graphics2D graphics;
  private static int dirtyMinX;
  private static int dirtyMinY;
  private static int dirtyMaxX;
  private static int dirtyMaxY;
  /**
   * Set only by resetClip, to the int extremes, so in this code they never narrow the values
   * clamped against them.
   */
  private static int clipMinX;
  private static int clipMinY;
  private static int clipMaxX;
  private static int clipMaxY;
  private static int screenWidth ;
  private static int screenHeight ;
  
  static {
    screenWidth = 1920;
    screenHeight = 1080;
  }
  
  public static void setScreenSize(int width, int height) {
    screenWidth = width;
    screenHeight = height;
    screenImage = Display.createImage(screenWidth, screenHeight);
    graphics = Display.beginDraw(screenImage);
    new Dimension();
    resetClip();
    resetDirty();
  }
  
  // copies only the changed area of the off-screen image to the display
  public static void flushFrame() {
    // If nothing was drawn since the last flush, the coordinates are still MAX/MIN sentinels and
    // nothing is copied.
    if (dirtyMinX <= dirtyMaxX) {
      Display.drawImage(screenImage, dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY, dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY);
    }
    Display.sync();
    resetDirty();
  }
  
  /**
   * Graphics2D.clipRect intersects with the current clip, so nested calls only narrow it until
   * resetClip; for example clipTo(100, 50, 200, 80) limits drawing to x 100..300 and y 50..130.
   */
  public static void clipTo(int x, int y, int width, int height) {
    int left = Math.max(x, clipMinX);
    int top = Math.max(y, clipMinY);
    int right = Math.min(x + width, clipMaxX);
    int bottom = Math.min(y + height, clipMaxY);
    graphics.clipRect(left, top, right - left, bottom - top);
  }
  
  public static Rectangle getClip() {
    return graphics.getClipBounds();
  }
  
  public static void resetClip() {
    graphics.setClip(null);
    clipMinX = Integer.MIN_VALUE;
    clipMinY = Integer.MIN_VALUE;
    clipMaxX = Integer.MAX_VALUE;
    clipMaxY = Integer.MAX_VALUE;
  }
  
  public static void clearAll() {
    clearArea(0, 0, screenImage.getWidth(null), screenImage.getHeight(null));
  }
  
  public static void clearRect(Rectangle rect) {
    clearArea(rect.x, rect.y, rect.width, rect.height);
  }
  
  private static void clearArea(int x, int y, int width, int height) {
    markDirty(x, y, width, height);
    graphics.clearRect(x, y, width, height);
  }
  
  public static void drawImage(Image image, int x, int y, int width, int height) {
    markDirty(x, y, width, height);
    graphics.drawImage(image, x, y, width, height, null);
  }
  
  public static void drawImageInRect(Image image, Rectangle rect) {
    drawImage(image, rect.x, rect.y, rect.width, rect.height);
  }
  
  public static void drawImageAt(Image image, int x, int y) {
    markDirty(x, y, image.getWidth(null), image.getHeight(null));
    graphics.drawImage(image, x, y, null);
  }
  
  public static void drawSprite(FramePanel sprite, int x, int y) {
    markDirty(x, y, sprite.getWidth(), sprite.getHeight());
    sprite.paint(graphics, x, y);
  }
  
  public static void useSrcOver() {
    graphics.setComposite(AlphaComposite.SrcOver);
  }
  
  /**
   * Src overwrites destination pixels, alpha included, instead of blending as SrcOver does.
   */
  public static void useSrc() {
    graphics.setComposite(AlphaComposite.Src);
  }
  
  /**
   * Grows the union of all areas drawn since resetDirty; after a reset, markDirty(10, 20, 30, 40)
   * sets the bounds to x 10..40 and y 20..60.
   */
  private static void markDirty(int x, int y, int width, int height) {
    dirtyMinX = Math.min(dirtyMinX, Math.max(x, clipMinX));
    dirtyMinY = Math.min(dirtyMinY, Math.max(y, clipMinY));
    dirtyMaxX = Math.max(dirtyMaxX, Math.min(x + width, clipMaxX));
    dirtyMaxY = Math.max(dirtyMaxY, Math.min(y + height, clipMaxY));
  }
  
  private static void resetDirty() {
    // Min starts at MAX_VALUE and max at MIN_VALUE, so the first markDirty takes its area as is
    // and flushFrame sees min above max when nothing was drawn.
    dirtyMinX = Integer.MAX_VALUE;
    dirtyMaxX = Integer.MIN_VALUE;
    dirtyMinY = Integer.MAX_VALUE;
    dirtyMaxY = Integer.MIN_VALUE;
  }
  
  public static void release() {
    ImageLoader.unload(screenImage);
    screenImage.flush();
    screenImage = null;
  }
}
