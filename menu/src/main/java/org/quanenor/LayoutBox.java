package org.quanenor;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rectangles with an optional owner. copy() makes a new list of the same rectangles and
 * calls copy() on the owner, if there is one.
 */
public class LayoutBox {
  private List items;
  private RectList owner;
  
  public LayoutBox() {
    items = new ArrayList();
    owner = null;
  }
  
  private LayoutBox(List source, RectList sourceOwner) {
    items = new ArrayList(source);
    owner = sourceOwner == null ? null : sourceOwner.copy();
  }
  
  public final boolean addRect(int x, int y, int width, int height) {
    ImageLoader rect = new ImageLoader(x, y, width, height);
    return items.add(rect);
  }
  
  public final RectList getOwner() {
    return owner;
  }
  
  public final void setOwner(RectList owner) {
    this.owner = owner;
  }
  
  public final List getItems() {
    return items;
  }
  
  public final int size() {
    return items.size();
  }
  
  public final LayoutBox copy() {
    return new LayoutBox(items, owner);
  }
}
