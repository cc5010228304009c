/*
 * A menu item that paints a background sprite and, in state 1, an image over it inside its own
 * rectangle, then flushes just that rectangle to the display; select passes the item's index to
 * Player.dispatchKey.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class ImageItem extends Item {
  private Image image;
  private FramePanel sprite;
  private int x;
  private int y;
  private int width;
  private int height;
  private int index;
  
  public ImageItem(int x, int y, int width, int height, int index) {
    super(x, y, width, height, index);
    image = null;
    sprite = null;
  }
  
  /**
   * Must run before draw: until then sprite and image are null and the drawing bounds are zero.
   */
  public final void setImage(Image background, String path, int x, int y, int width, int height) {
    this.sprite = new FramePanel(background, "", x, y, width, height);
    this.image = ImageLoader.load(path);
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
  
  public final void draw(int state) {
    super.draw(state);
    Rectangle bounds = new Rectangle(x, y, width, height);
    Gfx.clipTo(x, y, width, height);
    if (getState() == 1) {
      Gfx.useSrc();
      Gfx.drawSprite(sprite, x, y);
      Gfx.useSrcOver();
      Gfx.drawImageInRect(image, bounds);
    } else {
      Gfx.useSrc();
      Gfx.drawSprite(sprite, x, y);
    }
    // The clip is read before resetClip so the display copy stays inside this item's rectangle.
    Display.setClip(Gfx.getClip());
    Gfx.resetClip();
    Gfx.flushFrame();
    Display.setClip(null);
  }
  
  public final void setIndex(int index) {
    this.index = index;
  }
  
  public final int getIndex() {
    return index;
  }
  
  public void select() {
    Player.dispatchKey(index, -1);
  }
}
