/*
 * Renders the setup panel's subtitle list as a scrolling window with a cursor highlight, plus a
 * marker on the subtitle that Player.session reports as active. Geometry comes from the AppConfig
 * setup panel, and images come from TrackSelectionPanel's static subtitle fields, so that panel
 * must be constructed first. Cursor and scroll handling follow the vertical case of ScrollingList:
 * onAction with mode 1 or 2 moves the cursor, then either redraws through mode 0 or calls
 * scrollDown or scrollUp. Those two animate, shift scrollOffset by one and redraw.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class SubtitleMenu extends TimedScreen {
   /**
    * Subtitle index that gets the marker; set to 0 when subtitles are off.
    */
   private int highlightedIndex = 0;
   private boolean active = false;
   private TrackSelectionPanel panel;
   private int itemHeight;
   private int left;
   private int top;
   /**
    * Taken from getSubtitleItemsPerPage, which is (bottom - top) / itemHeight of the subtitle
    * list.
    */
   private int maxDisplayItemCount;
   private int bottom;
   private int highlightY;
   private int stepHeight;
   private int right;
   private int highlightTop;
   /**
    * The subtitle list's background image, which is drawn as the marker.
    */
   private Image highlightImage;
   private int itemCount;
   private int[] displayOrder;
   private int scrollOffset;

   public SubtitleMenu() {
      this.panel = AppConfig.getInstance().getSetupMenu();
      this.itemHeight = this.panel.getSubtitleList().getItemHeight();
      this.left = this.panel.getSubtitleList().getLeft();
      this.top = this.panel.getSubtitleList().getTop();
      this.maxDisplayItemCount = this.panel.getSubtitleItemsPerPage();
      // X position of the marker: selectionMarginLeft pixels to the right of the list's left edge.
      this.bottom = this.left + this.panel.getSelectionMarginLeft();
      this.highlightY = this.top;
      this.stepHeight = this.itemHeight;
      this.right = this.left;
      this.highlightTop = this.top;
      this.highlightImage = this.panel.getSubtitleList().getBackground();
      this.scrollOffset = 0;
      this.itemCount = this.panel.getSubtitleCount();
      this.displayOrder = new int[this.itemCount];
      this.visibleCount = 23;
      this.cursor = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         this.displayOrder[i] = i;
      }

   }

   /**
    * Same mapping as ScrollingList.setCursor: with 4 rows, index 6 gives offset 3 and cursor 3; an
    * out-of-range index changes nothing.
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

   public final void update(boolean active) {
   }

   public final void onKey(int index, int highlight) {
      this.onAction(index, highlight, 0);
   }

   public final void onAction(int index, int highlight, int scrollMode) {
      // Read from the session on every call, so the marker follows a subtitle change made just
      // before the redraw.
      this.highlightedIndex = Player.session.getSubtitleIndex();
      Log.init();
      Log.write(SubtitleMenu.class, (new StringBuffer("draw() currSub=")).append(this.highlightedIndex).toString());
      this.active = Player.session.isSubtitleOn();
      // Index 0 also stands for subtitles off, so the marker goes on the first entry in that case.
      if (this.highlightedIndex == 0 || !this.active) {
         this.highlightedIndex = 0;
      }

      // Only modes 1 and 2 move the cursor; index is not range-checked here.
      if (scrollMode == 1) {
         ++this.cursor;
         if (this.itemCount > this.maxDisplayItemCount) {
            if (this.cursor != this.maxDisplayItemCount) {
               this.onAction(index, highlight, 0);
               return;
            }

            // The cursor went past the last row, e.g. 8 subtitles and 5 rows: offset 2 scrolls (2
            // + 5 < 8), offset 3 does nothing.
            --this.cursor;
            if (this.scrollOffset + this.maxDisplayItemCount < this.itemCount) {
               this.scrollDown(index);
               return;
            }
         } else {
            if (this.itemCount == this.maxDisplayItemCount) {
               if (this.cursor == this.maxDisplayItemCount) {
                  --this.cursor;
               } else {
                  this.onAction(index, highlight, 0);
               }

               return;
            }

            // The whole list fits, so a cursor at itemCount is pulled back with no redraw.
            if (this.cursor == this.itemCount) {
               --this.cursor;
               return;
            }

            this.onAction(index, highlight, 0);
         }

         return;
      }

      if (scrollMode == 2) {
         --this.cursor;
         // At the top row, the list scrolls back only if scrollOffset is above 0.
         if (this.cursor < 0) {
            ++this.cursor;
            if (this.scrollOffset > 0) {
               this.scrollUp(index);
               return;
            }
         } else {
            this.onAction(index, highlight, 0);
         }

      } else {
         // Only mode 0 draws; modes other than 0, 1 and 2 leave the screen unchanged.
         if (scrollMode == 0) {
            Gfx.clipTo(TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY(), TrackSelectionPanel.subtitlePanel.getWidth(), TrackSelectionPanel.subtitlePanel.getHeight());
            Gfx.clearRect(Gfx.getClip());
            Gfx.drawSprite(TrackSelectionPanel.subtitlePanel, TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY());
            this.drawItems(index, highlight);
            Display.setClip(Gfx.getClip());
            Gfx.resetClip();
            Gfx.flushFrame();
            Display.setClip((Rectangle)null);
         }

      }
   }

   /**
    * Rows start at top and are itemHeight apart; the highlight is drawn only when highlight is 1.
    */
   private void drawItems(int index, int highlight) {
      Gfx.useSrcOver();

      int order = this.scrollOffset;
      int row = 0;
      for(; order < this.itemCount && row < this.maxDisplayItemCount; ++row) {
         Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[this.displayOrder[order]].getNormalImage(), this.left, this.top + this.itemHeight * row);
         ++order;
      }

      if (highlight == 1) {
         Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[index].getHighlightImage(), this.right, this.highlightTop + this.cursor * this.itemHeight);
      }

      // mark the subtitle that is currently active, if it is on screen
      int markOrder = this.scrollOffset;

      // remaining counts down from the row count, so the marker row is maxDisplayItemCount -
      // remaining; e.g. with 5 rows, a match in the third visible row gives remaining 3 and y =
      // highlightY + 2 * stepHeight.
      for(int remaining = this.maxDisplayItemCount; markOrder < this.itemCount && remaining != 0; --remaining) {
         if (this.highlightedIndex == this.displayOrder[markOrder]) {
            Gfx.drawImageAt(this.highlightImage, this.bottom, this.highlightY + (this.maxDisplayItemCount - remaining) * this.stepHeight);
            break;
         }

         ++markOrder;
      }

   }

   // six-frame scroll animation, then a static redraw at the new offset
   private void scrollUp(int index) {
      // Same startTime gate as ScrollingList: without it, only the offset changes and a redraw
      // follows.
      if (startTime <= 83L) {
         for(int frame = 0; frame < 6; ++frame) {
            Display.startFrame();
            // A fixed 11 pixels per frame (0 to 55) whatever itemHeight is; the marker moves with
            // the items, while the cursor highlight stays in place and is drawn whatever the
            // highlight flag is.
            int shift = frame * 11;
            Gfx.clipTo(TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY(), TrackSelectionPanel.subtitlePanel.getWidth(), TrackSelectionPanel.subtitlePanel.getHeight());
            Gfx.clearRect(Gfx.getClip());
            Gfx.useSrc();
            Gfx.drawSprite(TrackSelectionPanel.subtitlePanel, TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY());
            Gfx.useSrcOver();
            int order = this.scrollOffset;

            for(int row = 0; order < this.itemCount && row < this.maxDisplayItemCount; ++row) {
               Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[this.displayOrder[order]].getNormalImage(), this.left, this.top + row * this.itemHeight + shift);
               ++order;
            }

            Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[index].getHighlightImage(), this.right, this.highlightTop + this.cursor * this.itemHeight);
            int markOrder = this.scrollOffset;

            for(int remaining = this.maxDisplayItemCount; markOrder < this.itemCount && remaining != 0; --remaining) {
               if (this.highlightedIndex == this.displayOrder[markOrder]) {
                  Gfx.drawImageAt(this.highlightImage, this.bottom, this.highlightY + (this.maxDisplayItemCount - remaining) * this.stepHeight + shift);
                  break;
               }

               ++markOrder;
            }

            Display.setClip(Gfx.getClip());
            Gfx.resetClip();
            Gfx.flushFrame();
            Display.setClip((Rectangle)null);
            Display.endFrame();
         }
      }

      // Applied after the frames, so the mode 0 redraw shows the new window with the highlight on.
      --this.scrollOffset;
      this.onAction(index, 1, 0);
   }

   /**
    * Mirrors scrollUp with items and marker moving up by the shift, then the offset grows by one.
    */
   private void scrollDown(int index) {
      if (startTime <= 83L) {
         for(int frame = 0; frame < 6; ++frame) {
            Display.startFrame();
            int shift = frame * 11;
            Gfx.clipTo(TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY(), TrackSelectionPanel.subtitlePanel.getWidth(), TrackSelectionPanel.subtitlePanel.getHeight());
            Gfx.clearRect(Gfx.getClip());
            Gfx.useSrc();
            Gfx.drawSprite(TrackSelectionPanel.subtitlePanel, TrackSelectionPanel.subtitlePanel.getX(), TrackSelectionPanel.subtitlePanel.getY());
            Gfx.useSrcOver();
            int order = this.scrollOffset;

            for(int row = 0; order < this.itemCount && row < this.maxDisplayItemCount; ++row) {
               Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[this.displayOrder[order]].getNormalImage(), this.left, this.top + row * this.itemHeight - shift);
               ++order;
            }

            Gfx.drawImageAt(TrackSelectionPanel.subtitleItems[index].getHighlightImage(), this.right, this.highlightTop + this.cursor * this.itemHeight);
            int markOrder = this.scrollOffset;

            for(int remaining = this.maxDisplayItemCount; markOrder < this.itemCount && remaining != 0; --remaining) {
               if (this.highlightedIndex == this.displayOrder[markOrder]) {
                  Gfx.drawImageAt(this.highlightImage, this.bottom, this.highlightY + (this.maxDisplayItemCount - remaining) * this.stepHeight - shift);
                  break;
               }

               ++markOrder;
            }

            Display.setClip(Gfx.getClip());
            Gfx.resetClip();
            Gfx.flushFrame();
            Display.setClip((Rectangle)null);
            Display.endFrame();
         }
      }

      ++this.scrollOffset;
      this.onAction(index, 1, 0);
   }
}
