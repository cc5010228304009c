/*
 * Draws the subtitle track list inside its panel and animates it scrolling. The list rotates
 * instead of moving a cursor, and the highlight is always drawn on the top row. order holds
 * count+1 track indices: order[1..count] are the visible rows from the top, and order[0] repeats
 * order[count] as the row just above. setScroll fills order for a given row. draw repaints in
 * place when that row is already on top; otherwise scrollUp or scrollDown animate, rotate order by
 * one and call draw again.
 */
package org.quanenor;

import java.awt.Image;

public class SubtitleListRenderer extends BaseRenderer {
    
    private int selectedIndex = 0;
    private boolean focused = false;

    /**
     * These initializers read the setup page when the renderer is built, so its subtitle list must
     * already be loaded.
     */
    private TrackPage panel = Config.getInstance().getSetupNode();
    private int rowHeight = panel.getSubtitleTracks().getItemHeight();
    private int left = panel.getSubtitleTracks().getLeft();
    private int top = panel.getSubtitleTracks().getTop();
    private int selectionX = left + panel.getSelectionMarginLeft();
    private int selectionY = top;
    private int rowSpacing = rowHeight;
    private int itemX = left;
    private int itemY = top;
    private Image selectionImage = panel.getSubtitleTracks().getSelectionImage();
    private int count = panel.getSubtitleCount();
    /**
     * One slot more than there are tracks, for the hidden row above the top.
     */
    private int order[] = new int[count+1];
    
    public SubtitleListRenderer() {
        super.frameCount = 23;
        currentFrame = 0;
    }

    public final void setFrame(int row) {
        setScroll(row);
    }

    public final void onStep(int row, int timer) {
        draw(row, timer);
    }

    public final void render(boolean focus) {
        setFocused(focus);
    }

    public final void setScroll(int row) {
        int index;
        currentFrame = row;
        for (int i = 0; i <= count; ++i) {
            // With count 4 and row 0, the indices -1 to 3 wrap to order {3, 0, 1, 2, 3}. Each
            // index wraps at most once, so row must lie between 0 and count.
            index = currentFrame - 1 + i;
            if (index < 0) {
                index = count - 1;
            } else if (index >= count) {
                index -= count;
            }
            order[i] = index;
        }
    }

    public final void setFocused(boolean focus){
    }
    
    public final void draw(int row, int timer) {
        // The indicator follows the playlist's current mark count. With no marks, or a count of
        // count-1 or more, it sits on the last track.
        selectedIndex = MenuController.getPlaylist().getCurrentMarkCount();
        
        DebugLogger.log(SubtitleListRenderer.class, "draw() currSub=" + selectedIndex);

        focused = MenuController.getPlaylist().hasMarks();
        if (selectedIndex >= count - 1 || focused == false) {
            selectedIndex = count - 1;
        }

        // row == count also repaints in place, and drawList then draws no highlight for it.
        if (order[1] == row || row == count) { // just redraw
            Painter.setClipRect(TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY(),
                    TrackPage.subtitlePanel.getWidth(), TrackPage.subtitlePanel.getHeight());
            Painter.clearRect(Painter.getClipBounds());
            Painter.drawSprite (TrackPage.subtitlePanel, TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY());

            drawList(row, timer);

            // The screen clip is narrowed to the panel while present runs and removed afterwards.
            Screen.setClip(Painter.getClipBounds());
            Painter.resetClip();
            Painter.present();
            Screen.setClip(null);
        } else {
            if (order[0] == row) { // move up
                scrollUp(row);
            } else { // move down
                scrollDown(row);
            }
        }
    }

    private void drawList(int row, int timer) {
        int found;
        Painter.useOverComposite();

        for (int i = 1; i <= count; i++) {
            // Row i is drawn at top + rowHeight*(i-1), so order[1] sits at the top, where the
            // highlight goes.
            Painter.drawImageAt(TrackPage.subtitleImages[order[i]].getNormalImage(), left, top + rowHeight * (i - 1));
        }
        // The highlight is drawn only when timer is 1, so other timer values leave the top row
        // unhighlighted.
        if (row != count && timer == 1) {
            Painter.drawImageAt(TrackPage.subtitleImages[row].getHighlightImage(), itemX, itemY);
        }
        // subtitle indicator
        for (found = 1; selectedIndex != order[found]; ++found);

        // found is the visible row holding selectedIndex. The search above has no bound, so it
        // relies on selectedIndex being in 0..count-1, and each of those values appears once in
        // order[1..count].
        Painter.drawImageAt(selectionImage, selectionX, selectionY + (found - 1) * rowSpacing);
    }

    private void scrollUp(int row) {
       
        // animate the scroll only while frames are fast enough
        if (BaseRenderer.frameTime <= 83L) {
            // Animation happens only when the last frame time is at most 83 ms; otherwise the list
            // just rotates and redraws.
            int scrollDistance;
            int frameNumber;

            // Six frames, each paced to 41 ms by Screen, shift the rows by 0, 11, up to 55 px.
            for (frameNumber = 0; frameNumber < 6; ++frameNumber) {
                Screen.markFrameStart();

                scrollDistance = 11 * frameNumber;

                Painter.setClipRect(TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY(),
                        TrackPage.subtitlePanel.getWidth(), TrackPage.subtitlePanel.getHeight());
                Painter.clearRect(Painter.getClipBounds());

                Painter.useSrcComposite();
                Painter.drawSprite (TrackPage.subtitlePanel, TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY());

                Painter.useOverComposite();
                for (int i = 0; i <= count; ++i) {
                    // This loop starts at 0, so order[0] begins one row above the top and slides
                    // into view while the panel clip hides the rest.
                    Painter.drawImageAt(TrackPage.subtitleImages[order[i]].getNormalImage(), left,
                            top + rowHeight * (i - 1) + scrollDistance);
                }

                Painter.drawImageAt(TrackPage.subtitleImages[row].getHighlightImage(), itemX, itemY);
                int found;
                for (found = 0; selectedIndex != order[found]; ++found);
                Painter.drawImageAt(selectionImage, selectionX, selectionY + (found - 1) * rowSpacing + scrollDistance);
                Screen.setClip(Painter.getClipBounds());
                Painter.resetClip();

                Painter.present();
                Screen.setClip(null);

                Screen.endFrame();
            }
        }
        
        // Rotates right: {3, 0, 1, 2, 3} becomes {2, 3, 0, 1, 2}, which keeps order[0] equal to
        // order[count].
        for (int i = count; i > 0; --i) {
            order[i] = order[i - 1];
        }
        order[0] = order[count];
        
        // row now sits in order[1], so this call repaints in place without recursing again.
        draw(row, 1);
    }
    

    private void scrollDown(int row) {

        // animate the scroll only while frames are fast enough
        if (BaseRenderer.frameTime <= 83L) {
            int scrollDistance;
            int frameNumber;

            for (frameNumber = 0; frameNumber < 6; ++frameNumber) {
                Screen.markFrameStart();

                scrollDistance = 11 * frameNumber;

                Painter.setClipRect(TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY(),
                        TrackPage.subtitlePanel.getWidth(), TrackPage.subtitlePanel.getHeight());
                Painter.clearRect(Painter.getClipBounds());

                Painter.useSrcComposite();
                Painter.drawSprite (TrackPage.subtitlePanel, TrackPage.subtitlePanel.getX(), TrackPage.subtitlePanel.getY());

                Painter.useOverComposite();
                for (int i = 1; i <= count; ++i) {
                    Painter.drawImageAt(TrackPage.subtitleImages[order[i]].getNormalImage(), left,
                            top + rowHeight * (i - 1) - scrollDistance);
                }

                Painter.drawImageAt(TrackPage.subtitleImages[row].getHighlightImage(), itemX, itemY);
                int found;
                // The search runs upward from the bottom so it stays within the visible rows
                // order[1..count].
                for (found = count; selectedIndex != order[found]; --found);
                Painter.drawImageAt(selectionImage, selectionX, selectionY + (found - 1) * rowSpacing - scrollDistance);
                Screen.setClip(Painter.getClipBounds());
                Painter.resetClip();

                Painter.present();
                Screen.setClip(null);

                Screen.endFrame();
            }
        }
        
        int i;
        // Rotates left: {3, 0, 1, 2, 3} becomes {0, 1, 2, 3, 0}. The last slot copies the new
        // order[0], which keeps the two ends equal.
        for (i = 0; i < count; ++i) {
            order[i] = order[i + 1];
        }
        order[i] = order[0];

        draw(row, 1);
    }
}
