/*
 * Draws a fixed-size window onto a list of button images, stacked vertically or laid out
 * horizontally by layoutMode, and moves a cursor slot through it. When the cursor is pushed past
 * either end of the window, a short sliding animation runs and the window shifts by one item.
 * onAction is the single entry point: modes 1 to 4 move the cursor and then either recurse with
 * mode 0 to redraw, or call scrollDown or scrollUp. Those two change scrollOffset and then recurse
 * with mode 0 themselves. Arrow images that mark hidden items are drawn only in the horizontal
 * layout.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class ScrollingList extends TimedScreen {
   /**
    * Last index given to onAction, after wrapping to 0 when it is past the last item.
    */
   private int highlightIndex;
   /**
    * 0 puts each slot itemSpacing pixels below the previous one and 1 puts it itemSpacing pixels
    * to the right; any other value only logs an error in drawItems.
    */
   private int layoutMode;
   private Rectangle bounds;
   /**
    * Pixel step between neighbouring slots on the layout axis; the scroll animations also move the
    * items in sixths of this step.
    */
   private int itemSpacing;
   /**
    * Number of slots in the window; when the list is longer than the window, cursor stays in 0 to
    * maxDisplayItemCount - 1.
    */
   private int maxDisplayItemCount;
   private int itemCount;
   private FramePanel background;
   private ButtonItem[] items;
   private Image upArrowImage;
   private Image downArrowImage;
   private Rectangle upArrowBounds;
   private Rectangle downArrowBounds;
   private boolean showArrows;
   private int itemBaseX;
   private int itemBaseY;
   private int highlightBaseX;
   private int highlightBaseY;
   /**
    * Maps a list position to an index into items; the constructor fills it so that position i
    * shows items[i].
    */
   private int[] displayOrder;
   /**
    * List position drawn in slot 0; the checks before scrollDown and scrollUp keep it between 0
    * and itemCount - maxDisplayItemCount.
    */
   private int scrollOffset;
   /**
    * When it is 1, items and the highlight start to the right of the up arrow by that arrow's
    * width.
    */
   private int scrollDirection;

   public ScrollingList(MenuItem item) {
      this.highlightIndex = 0;
      this.upArrowBounds = null;
      this.downArrowBounds = null;
      this.showArrows = false;
      this.displayOrder = null;
      this.scrollOffset = 0;
      this.scrollDirection = 0;
      this.layoutMode = item.getIndex();
      this.bounds = item.getBounds();
      this.itemSpacing = item.getColumn();
      this.maxDisplayItemCount = item.getRow();
      this.itemCount = item.getDepth();
      this.background = item.getMenu();
      this.items = item.getItems();
      this.showArrows = item.isEnabled();
      this.upArrowImage = item.getNormalImage();
      this.downArrowImage = item.getFocusImage();
      this.upArrowBounds = item.getFocusBounds();
      this.downArrowBounds = item.getSelectedBounds();
      this.scrollDirection = item.getOrder();
      // Items and the highlight share one origin, so the highlight image lines up with the slot at
      // the cursor; scrollDirection 1 needs upArrowBounds to be non-null here.
      this.itemBaseY = this.highlightBaseY = this.bounds.y;
      if (this.scrollDirection == 1) {
         this.itemBaseX = this.highlightBaseX = this.bounds.x + this.upArrowBounds.width;
      } else {
         this.itemBaseX = this.highlightBaseX = this.bounds.x;
      }

      this.displayOrder = new int[this.itemCount];
      this.visibleCount = 23;
      this.cursor = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         this.displayOrder[i] = i;
      }

      Log.init();
      Log.write(ScrollingList.class, "initialize...");
   }

   /**
    * Puts the item at index on screen; e.g. with 4 slots, index 2 gives cursor 2 and offset 0,
    * while index 6 gives offset 3 and cursor 3, so items 3 to 6 are shown with the cursor on 6. An
    * index outside 0 to itemCount - 1 changes nothing.
    */
   public final void setCursor(int index) {
      for(int i = 0; i < this.itemCount; ++i) {
         if (i == index) {
            if (index <= this.maxDisplayItemCount - 1) {
               this.cursor = i;
               this.scrollOffset = 0;
            } else {
               this.scrollOffset = i - (this.maxDisplayItemCount - 1);
               this.cursor = this.maxDisplayItemCount - 1;
            }

            return;
         }
      }

   }

   /**
    * Does nothing in this class.
    */
   public final void update(boolean active) {
   }

   /**
    * Redraws in place with no cursor movement.
    */
   public final void onKey(int index, int highlight) {
      this.onAction(index, highlight, 0);
   }

   /**
    * Mode 1 (down) and 4 (right) advance the cursor, 2 (up) and 3 (left) move it back, 0 redraws;
    * any other mode only logs and stores the index.
    */
   public final void onAction(int index, int highlight, int scrollMode) {
      Log.init();
      String prefix = new StringBuffer("hightlight index:").append(index).append(",highlight:").append(highlight).append(",scroll_mode:").toString();
      String modeName;
      switch(scrollMode) {
      case 0:
         modeName = "static";
         break;
      case 1:
         modeName = "down";
         break;
      case 2:
         modeName = "up";
         break;
      case 3:
         modeName = "left";
         break;
      case 4:
         modeName = "right";
         break;
      default:
         modeName = "unknown";
      }

      Log.write(ScrollingList.class, prefix + modeName);
      this.highlightIndex = index;
      // Only an index above the last item wraps to 0; a negative index is passed on unchanged.
      if (this.highlightIndex > this.itemCount - 1) {
         this.highlightIndex = 0;
      }
      index = this.highlightIndex;

      if (scrollMode == 1 || scrollMode == 4) {
         ++this.cursor;
         // The list is longer than the window, so the cursor may have to stop at the last slot and
         // the window scroll instead.
         if (this.itemCount > this.maxDisplayItemCount) {
            if (this.cursor != this.maxDisplayItemCount) {
               this.onAction(index, highlight, 0);
               return;
            }

            // The cursor went past the last slot: it is pulled back and the window scrolls if
            // items remain below, e.g. with 10 items and 4 slots an offset of 5 scrolls (5 + 4 <
            // 10), but an offset of 6 neither scrolls nor redraws.
            --this.cursor;
            if (this.scrollOffset + this.maxDisplayItemCount < this.itemCount) {
               this.scrollDown(index, scrollMode);
               return;
            }
         } else {
            // The whole list fits in the window, so a cursor that reached the slot count is pulled
            // back with no redraw.
            if (this.itemCount == this.maxDisplayItemCount) {
               if (this.cursor == this.maxDisplayItemCount) {
                  --this.cursor;
               } else {
                  this.onAction(index, highlight, 0);
               }

               return;
            }

            if (this.cursor == this.itemCount) {
               --this.cursor;
               return;
            }

            this.onAction(index, highlight, 0);
         }

         return;
      }

      if (scrollMode == 2 || scrollMode == 3) {
         --this.cursor;
         // The cursor went before slot 0: it is restored to 0 and the window scrolls back if
         // scrollOffset is above 0; at the top of the list nothing is redrawn.
         if (this.cursor < 0) {
            ++this.cursor;
            if (this.scrollOffset > 0) {
               this.scrollUp(index, scrollMode);
               return;
            }
         } else {
            this.onAction(index, highlight, 0);
         }

         return;
      }

      if (scrollMode == 0) {
         // Clears the list bounds and repaints the background sprite before the items, so images
         // from the previous state do not remain.
         Gfx.clipTo(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
         Gfx.clearRect(Gfx.getClip());
         Gfx.drawSprite(this.background, this.background.getX(), this.background.getY());
         this.drawItems(index, highlight);
         // The clip is handed to Display before resetClip discards it, and Display's clip is
         // cleared again after flushFrame; keep this order.
         Display.setClip(Gfx.getClip());
         Gfx.resetClip();
         Gfx.flushFrame();
         Display.setClip((Rectangle)null);
      }

   }

   /**
    * Draws up to maxDisplayItemCount items starting at scrollOffset, then the highlight image of
    * the item at index in the cursor slot when highlight is 1; any other highlight value draws no
    * highlight.
    */
   private void drawItems(int index, int highlight) {
      Gfx.useSrcOver();
      int order;
      int slot;
      if (this.layoutMode == 0) {
         order = this.scrollOffset;

         // Stops at whichever runs out first, so a list of 3 items in a 5-slot window leaves the
         // last two slots empty.
         for(slot = 0; order < this.itemCount && slot < this.maxDisplayItemCount; ++slot) {
            Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX, this.itemBaseY + this.itemSpacing * slot);
            ++order;
         }

         if (highlight == 1) {
            Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX, this.highlightBaseY + this.cursor * this.itemSpacing);
         }
      } else if (this.layoutMode == 1) {
         order = this.scrollOffset;

         for(slot = 0; order < this.itemCount && slot < this.maxDisplayItemCount; ++slot) {
            Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX + this.itemSpacing * slot, this.itemBaseY);
            ++order;
         }

         if (highlight == 1) {
            Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX + this.cursor * this.itemSpacing, this.highlightBaseY);
         }

         // Arrows are drawn only in the horizontal layout.
         this.drawArrows();
      } else {
         Log.init();
         Log.write(ScrollingList.class, "Error: wrong case");
      }

   }

   /**
    * Draws the up arrow when items lie before the window and the down arrow when the last visible
    * position is before the last item; e.g. 10 items and 4 slots: offset 5 gives 5 + 3 = 8 < 9, so
    * the down arrow shows, while offset 6 gives 9 and no down arrow.
    */
   private void drawArrows() {
      if (this.showArrows) {
         Log.init();
         Log.write(ScrollingList.class, (new StringBuffer("imageOrderIndex: ")).append(this.scrollOffset).append("maxDisplayItemCount: ").append(this.maxDisplayItemCount).append("itemCount: ").append(this.itemCount).toString());
         if (this.scrollOffset > 0) {
            Gfx.drawImageAt(this.upArrowImage, this.upArrowBounds.x, this.upArrowBounds.y);
         }

         if (this.scrollOffset + (this.maxDisplayItemCount - 1) < this.itemCount - 1) {
            Gfx.drawImageAt(this.downArrowImage, this.downArrowBounds.x, this.downArrowBounds.y);
         }
      }

   }

   // six-frame scroll animation, then a static redraw at the new offset
   private void scrollUp(int index, int scrollMode) {
      // Frames run only when the inherited startTime is at most 83; otherwise the offset changes
      // with no animation frames.
      if (startTime <= 83L) {
         for(int frame = 0; frame < 6; ++frame) {
            Display.startFrame();
            int shift;
            int order;
            int slot;
            if (scrollMode == 2) {
               // The division comes first, so itemSpacing 40 gives steps of 6 and shifts of 0, 6,
               // ..., 30; the items keep the old offset and slide toward positive y while the
               // highlight stays fixed.
               shift = this.itemSpacing / 6 * frame;
               // Animation frames clip to the background sprite rather than to bounds.
               Gfx.clipTo(this.background.getX(), this.background.getY(), this.background.getWidth(), this.background.getHeight());
               Gfx.clearRect(Gfx.getClip());
               Gfx.useSrc();
               Gfx.drawSprite(this.background, this.background.getX(), this.background.getY());
               Gfx.useSrcOver();
               order = this.scrollOffset;
               slot = 0;

               while(order < this.itemCount && slot < this.maxDisplayItemCount) {
                  Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX, this.itemBaseY + slot * this.itemSpacing + shift);
                  ++order;
                  ++slot;
               }

               Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX, this.highlightBaseY + this.cursor * this.itemSpacing);
               Display.setClip(Gfx.getClip());
               Gfx.resetClip();
               Gfx.flushFrame();
               Display.setClip((Rectangle)null);
            } else {
               shift = this.itemSpacing / 6 * frame;
               Gfx.clipTo(this.background.getX(), this.background.getY(), this.background.getWidth(), this.background.getHeight());
               Gfx.clearRect(Gfx.getClip());
               Gfx.useSrc();
               Gfx.drawSprite(this.background, this.background.getX(), this.background.getY());
               Gfx.useSrcOver();
               order = this.scrollOffset;
               slot = 0;

               while(order < this.itemCount && slot < this.maxDisplayItemCount) {
                  Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX + slot * this.itemSpacing + shift, this.itemBaseY);
                  ++order;
                  ++slot;
               }

               Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX + this.cursor * this.itemSpacing, this.highlightBaseY);
               this.drawArrows();
               Display.setClip(Gfx.getClip());
               Gfx.resetClip();
               Gfx.flushFrame();
               Display.setClip((Rectangle)null);
            }

            Display.endFrame();
         }
      }

      // The offset changes only after the frames, so the final mode 0 redraw shows the new window,
      // with the highlight forced on.
      --this.scrollOffset;
      this.onAction(index, 1, 0);
   }

   /**
    * Mirrors scrollUp: items slide toward negative y (mode 1) or negative x (other modes), then
    * the offset grows by one.
    */
   private void scrollDown(int index, int scrollMode) {
      if (startTime <= 83L) {
         for(int frame = 0; frame < 6; ++frame) {
            Display.startFrame();
            int shift;
            int order;
            int slot;
            if (scrollMode == 1) {
               shift = this.itemSpacing / 6 * frame;
               Gfx.clipTo(this.background.getX(), this.background.getY(), this.background.getWidth(), this.background.getHeight());
               Gfx.clearRect(Gfx.getClip());
               Gfx.useSrc();
               Gfx.drawSprite(this.background, this.background.getX(), this.background.getY());
               Gfx.useSrcOver();
               order = this.scrollOffset;
               slot = 0;

               while(order < this.itemCount && slot < this.maxDisplayItemCount) {
                  Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX, this.itemBaseY + slot * this.itemSpacing - shift);
                  ++order;
                  ++slot;
               }

               Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX, this.highlightBaseY + this.cursor * this.itemSpacing);
               Display.setClip(Gfx.getClip());
               Gfx.resetClip();
               Gfx.flushFrame();
               Display.setClip((Rectangle)null);
            } else {
               shift = this.itemSpacing / 6 * frame;
               Gfx.clipTo(this.background.getX(), this.background.getY(), this.background.getWidth(), this.background.getHeight());
               Gfx.clearRect(Gfx.getClip());
               Gfx.useSrc();
               Gfx.drawSprite(this.background, this.background.getX(), this.background.getY());
               Gfx.useSrcOver();
               order = this.scrollOffset;
               slot = 0;

               while(order < this.itemCount && slot < this.maxDisplayItemCount) {
                  Gfx.drawImageAt(this.items[this.displayOrder[order]].getNormalImage(), this.itemBaseX + slot * this.itemSpacing - shift, this.itemBaseY);
                  ++order;
                  ++slot;
               }

               Gfx.drawImageAt(this.items[index].getHighlightImage(), this.highlightBaseX + this.cursor * this.itemSpacing, this.highlightBaseY);
               this.drawArrows();
               Display.setClip(Gfx.getClip());
               Gfx.resetClip();
               Gfx.flushFrame();
               Display.setClip((Rectangle)null);
            }

            Display.endFrame();
         }
      }

      // Checked before the call in onAction, so scrollOffset + maxDisplayItemCount never exceeds
      // itemCount.
      ++this.scrollOffset;
      this.onAction(index, 1, 0);
   }
}
