/*
 * Draws the scrolling audio track list inside the setup panel. offset is the first row shown and
 * cursor the slot inside the window, so the selected row is offset + cursor. onAction moves the
 * cursor one slot per call and, at a window edge, scrolls by one row with a short animation before
 * a full redraw. Every redraw clips to the panel, repaints its background, the visible rows, the
 * cursor image and the current-audio mark, and flushes only that area.
 */
package org.quanenor;

import java.awt.Image;

public class ScrollList extends TimedScreen {
  private int highlighted;
  private TrackSelectionPanel model;
  private int itemHeight;
  private int originX;
  private int originY;
  private int visibleItems;
  private int highlightX;
  private int highlightBaseY;
  private int highlightStep;
  private int cursorX;
  private int cursorBaseY;
  private Image highlightImage;
  private int itemCount;
  /**
   * Maps window rows to track numbers; it is filled as the identity, so row i shows track i.
   */
  private int[] order;
  private int offset ;
  
  public ScrollList() {
    highlighted = 0;
    model = AppConfig.getInstance().getSetupMenu();
    itemHeight = model.getAudioList().getRowHeight();
    originX = model.getAudioList().getLeft();
    originY = model.getAudioList().getTop();
    visibleItems = model.getAudioItemsPerPage();
    highlightX = originX + model.getSelectionMarginLeft();
    highlightBaseY = originY;
    highlightStep = itemHeight;
    cursorX = originX;
    cursorBaseY = originY;
    highlightImage = model.getAudioList().getMarkImage();
    itemCount = model.getAudioCount();
    order = new int[itemCount];
    offset = 0;
    visibleCount = 23;
    cursor = 0;
    int i = 0;
    while (i < itemCount) {
      order[i] = i;
      i++;
    }
  }
  
  /**
   * Places the window so the row is visible, keeping offset 0 when it fits on the first page; with
   * 5 visible items, index 7 gives offset 3 and cursor 4, and index 2 gives offset 0 and cursor 2.
   * An index outside 0..itemCount - 1 leaves both unchanged.
   */
  public final void setCursor(int index) {
    int position = 0;
    while (position < itemCount) {
      if (position != index) {
        position++;
        continue;
      }
      if (index <= visibleItems - 1) {
        cursor = position;
        offset = 0;
        return;
      }
      offset = position - (visibleItems - 1);
      cursor = visibleItems - 1;
      break;
    }
  }
  
  /**
   * Overrides TimedScreen.update, so this list runs no timing frames.
   */
  public final void update(boolean active) {
  }
  
  // direction: 0 = redraw, 1 = move down, 2 = move up
  public final void onAction(int index, int focused, int direction) {
    Log.log(ScrollList.class, new StringBuffer("hightlight index =").append(index).toString());
    // The session's current audio is marked; an out-of-range value marks track 0.
    highlighted = Player.session.getCurrentAudio();
    if (highlighted > itemCount - 1)
      highlighted = 0;
    // Moving down with 10 items and 5 visible, offset 0 and cursor 4 step back to cursor 4 and
    // scroll to offset 1; at offset 5 no row lies below, so nothing is drawn. When all items fit,
    // the cursor stops at itemCount - 1.
    if (direction == 1) {
      cursor++;
      if (itemCount > visibleItems) {
        if (cursor != visibleItems) {
          onAction(index, focused, 0);
          return;
        }
        cursor--;
        if (offset + visibleItems < itemCount) {
          scrollDown(index);
          return;
        }
      } else {
        if (itemCount == visibleItems) {
          if (cursor == visibleItems) {
            cursor--;
            return;
          }
          onAction(index, focused, 0);
          return;
        }
        if (cursor == itemCount) {
          cursor--;
          return;
        }
        onAction(index, focused, 0);
      }
      return;
    }
    // Moving up past slot 0 scrolls only when rows are hidden above; at the top the cursor stays
    // and nothing is redrawn.
    if (direction == 2) {
      cursor--;
      if (cursor < 0) {
        cursor++;
        if (offset > 0) {
          scrollUp(index);
          return;
        }
      } else {
        onAction(index, focused, 0);
      }
      return;
    }
    if (direction == 0) {
      Gfx.clipTo(TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY(), TrackSelectionPanel.audioPanel.getWidth(), TrackSelectionPanel.audioPanel.getHeight());
      Gfx.clearRect(Gfx.getClip());
      Gfx.drawSprite(TrackSelectionPanel.audioPanel, TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY());
      drawItems(index, focused);
      // The Display clip is taken from Gfx before resetClip so the flush copies only the panel
      // area.
      Display.setClip(Gfx.getClip());
      Gfx.resetClip();
      Gfx.flushFrame();
      Display.setClip(null);
    }
  }
  
  public final void onKey(int index, int focused) {
    onAction(index, focused, 0);
  }
  
  /**
   * The selected image of track index is drawn at the cursor slot, so callers must pass the track
   * at offset + cursor; it appears only when focused is 1.
   */
  private void drawItems(int index, int focused) {
    Gfx.useSrcOver();
    int row = offset;
    int slot = 0;
    while (row < itemCount && slot < visibleItems) {
      Gfx.drawImageAt(TrackSelectionPanel.audioItems[order[row]].getNormalImage(), originX, originY + itemHeight * slot);
      row++;
      slot++;
    } 
    if (focused == 1)
      Gfx.drawImageAt(TrackSelectionPanel.audioItems[index].getSelectedImage(), cursorX, cursorBaseY + cursor * itemHeight); 
    row = offset;
    int remaining = visibleItems;
    // The mark goes on the slot whose row holds the highlighted track: with offset 3 and
    // highlighted 5, slot 2 is found and the mark lands at originY + 2 * itemHeight. No mark is
    // drawn when that track is outside the window.
    while (row < itemCount && remaining != 0) {
      if (highlighted == order[row]) {
        Gfx.drawImageAt(highlightImage, highlightX, highlightBaseY + (visibleItems - remaining) * highlightStep);
        return;
      }
      row++;
      remaining--;
    } 
  }
  
  private void scrollUp(int index) {
    // startTime is shared by all TimedScreens and stays 0 until one measures a frame, so the
    // animation also runs before any measurement.
    if (startTime <= 83L) {
      for (int step = 0; step < 6; step++) {
        Display.startFrame();
        // Six frames shift the old window down by 0, 11, ..., 55 pixels while the cursor image
        // stays put; offset then drops by one and a normal redraw replaces the last frame.
        int shift = step * 11;
        Gfx.clipTo(TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY(), TrackSelectionPanel.audioPanel.getWidth(), TrackSelectionPanel.audioPanel.getHeight());
        Gfx.clearRect(Gfx.getClip());
        Gfx.useSrc();
        Gfx.drawSprite(TrackSelectionPanel.audioPanel, TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY());
        Gfx.useSrcOver();
        int row = offset;
        int slot = 0;
        while (row < itemCount && slot < visibleItems) {
          Gfx.drawImageAt(TrackSelectionPanel.audioItems[order[row]].getNormalImage(), originX, originY + slot * itemHeight + shift);
          row++;
          slot++;
        } 
        Gfx.drawImageAt(TrackSelectionPanel.audioItems[index].getSelectedImage(), cursorX, cursorBaseY + cursor * itemHeight);
        row = offset;
        int remaining = visibleItems;
        while (row < itemCount && remaining != 0) {
          if (highlighted == order[row]) {
            Gfx.drawImageAt(highlightImage, highlightX, highlightBaseY + (visibleItems - remaining) * highlightStep + shift);
            break;
          }
          row++;
          remaining--;
        } 
        Display.setClip(Gfx.getClip());
        Gfx.resetClip();
        Gfx.flushFrame();
        Display.setClip(null);
        Display.endFrame();
      } 
    }
    offset--;
    onAction(index, 1, 0);
  }
  
  private void scrollDown(int index) {
    if (startTime <= 83L) {
      int step = 0;
      while (step < 6) {
        Display.startFrame();
        // Mirrors scrollUp: rows move up by the shift, and offset grows by one afterwards.
        int shift = step * 11;
        Gfx.clipTo(TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY(), TrackSelectionPanel.audioPanel.getWidth(), TrackSelectionPanel.audioPanel.getHeight());
        Gfx.clearRect(Gfx.getClip());
        Gfx.useSrc();
        Gfx.drawSprite(TrackSelectionPanel.audioPanel, TrackSelectionPanel.audioPanel.getX(), TrackSelectionPanel.audioPanel.getY());
        Gfx.useSrcOver();
        int row = offset;
        int slot = 0;
        while (row < itemCount && slot < visibleItems) {
          Gfx.drawImageAt(TrackSelectionPanel.audioItems[order[row]].getNormalImage(), originX, originY + slot * itemHeight - shift);
          row++;
          slot++;
        } 
        Gfx.drawImageAt(TrackSelectionPanel.audioItems[index].getSelectedImage(), cursorX, cursorBaseY + cursor * itemHeight);
        row = offset;
        int remaining = visibleItems;
        while (row < itemCount && remaining != 0) {
          if (highlighted == order[row]) {
            Gfx.drawImageAt(highlightImage, highlightX, highlightBaseY + (visibleItems - remaining) * highlightStep - shift);
            break;
          }
          row++;
          remaining--;
        } 
        Display.setClip(Gfx.getClip());
        Gfx.resetClip();
        Gfx.flushFrame();
        Display.setClip(null);
        Display.endFrame();
        step++;
      }
    }
    offset++;
    onAction(index, 1, 0);
  }
}
