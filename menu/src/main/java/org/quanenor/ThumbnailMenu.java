/*
 * Vertical scrolling list of audio tracks from TrackSelectionPage. It shows visibleCount rows
 * starting at offset, with cursor marking the highlighted row within that window. moveHighlight
 * steps the cursor forward for direction 1 and back for direction 2, and at the window edge it
 * scrolls with a six-frame animation before redrawing. Direction 0 redraws the panel background,
 * the item images, the highlighted item and a mark beside the track the session reports as the
 * current audio. Geometry comes from the page's audio list at construction, and order maps rows to
 * track indices, starting as the identity.
 */
package org.quanenor;

import java.awt.Image;

public class ThumbnailMenu extends MenuBase {
    /**
     * Track that gets the mark image. It is refreshed from the session on each moveHighlight and
     * falls back to 0 when out of range.
     */
    private int focus = 0;
    private TrackSelectionPage model = AppContext.getInstance().getTrackSelectionPage();
    private int itemWidth;
    private int originX;
    private int originY;
    private int visibleCount;
    private int focusX;
    private int focusY;
    private int stepX;
    private int baseX;
    private int baseY;
    private Image focusImage;
    private int itemCount;
    private int[] order;
    /**
     * Index of the first track shown, so the track under the cursor is offset + cursor.
     */
    private int offset = 0;

    public ThumbnailMenu() {
        this.itemWidth = this.model.getAudioList().getItemSpacing();
        this.originX = this.model.getAudioList().getItemX();
        this.originY = this.model.getAudioList().getItemY();
        this.visibleCount = this.model.getAudioSelectedIndex();
        this.focusX = this.originX + this.model.getSelectionMarginLeft();
        this.focusY = this.originY;
        this.stepX = this.itemWidth;
        this.baseX = this.originX;
        this.baseY = this.originY;
        this.focusImage = this.model.getAudioList().getMarkImage();
        this.itemCount = this.model.getAudioCount();
        this.order = new int[this.itemCount];
        this.frameCount = 23;
        this.cursor = 0;

        for(int index = 0; index < this.itemCount; ++index) {
            this.order[index] = index;
        }

    }

    /**
     * Brings the target track into view. A target inside the first window keeps offset 0, and a
     * later one scrolls so the target sits on the last row. With 4 rows and target 6, offset
     * becomes 3 and cursor becomes 3. A target outside 0..itemCount - 1 matches no index and
     * changes nothing.
     */
    public final void setCursor(int target) {
        for(int index = 0; index < this.itemCount; ++index) {
            if (index != target) {
                continue;
            }

            if (target <= this.visibleCount - 1) {
                this.cursor = index;
                this.offset = 0;
                return;
            }

            // scroll so that the target sits on the last visible row
            this.offset = index - (this.visibleCount - 1);
            this.cursor = this.visibleCount - 1;
            return;
        }

    }

    public final void activate(boolean enabled) {
    }

    public final void moveHighlight(int index, int highlight, int direction) {
        DebugLog.getInstance(); DebugLog.log(ThumbnailMenu.class, "hightlight index =" + index);
        this.focus = PanelController.getSession().getAudioIndex();
        if (this.focus > this.itemCount - 1) {
            this.focus = 0;
        }

        if (direction == 1) {
            ++this.cursor;
            // With more tracks than rows, a step past the last row is undone and the list scrolls
            // only if tracks remain below the window. With 8 tracks, 4 rows and offset 4, offset +
            // 4 equals 8, so nothing moves.
            if (this.itemCount > this.visibleCount) {
                if (this.cursor != this.visibleCount) {
                    this.moveHighlight(index, highlight, 0);
                } else {
                    --this.cursor;
                    if (this.offset + this.visibleCount < this.itemCount) {
                        this.scrollForward(index);
                    }
                }
            } else if (this.itemCount == this.visibleCount) {
                if (this.cursor == this.visibleCount) {
                    --this.cursor;
                } else {
                    this.moveHighlight(index, highlight, 0);
                }
            } else if (this.cursor == this.itemCount) {
                --this.cursor;
            } else {
                this.moveHighlight(index, highlight, 0);
            }
        } else if (direction == 2) {
            // A step above the first row is undone, and the list scrolls back only when offset is
            // above 0.
            --this.cursor;
            if (this.cursor < 0) {
                ++this.cursor;
                if (this.offset > 0) {
                    this.scrollBack(index);
                }
            } else {
                this.moveHighlight(index, highlight, 0);
            }
        } else if (direction == 0) {
            // Restores the panel background inside the clipped region, draws the items, then
            // pushes just that region to the display.
            FrameRenderer.setRegion(TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY(), TrackSelectionPage.audioPanel.getWidth(), TrackSelectionPage.audioPanel.getHeight());
            FrameRenderer.clipTo(FrameRenderer.getRegion());
            FrameRenderer.drawRegion(TrackSelectionPage.audioPanel, TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY());
            this.drawItems(index, highlight);
            DisplayManager.setUpdateArea(FrameRenderer.getRegion());
            FrameRenderer.commit();
            FrameRenderer.reset();
            DisplayManager.setUpdateArea(null);
        }
    }

    public final void selectItem(int index, int highlight) {
        this.moveHighlight(index, highlight, 0);
    }

    private void drawItems(int index, int highlight) {
        FrameRenderer.useBlendMode();
        int entry = this.offset;

        for(int row = 0; entry < this.itemCount && row < this.visibleCount; ++row) {
            // Rows are spaced itemWidth apart vertically, starting at originY.
            FrameRenderer.drawImage(TrackSelectionPage.audioImages[this.order[entry]].getNormalImage(), this.originX, this.originY + row * this.itemWidth);
            ++entry;
        }

        // The selected image of track index is drawn over the cursor row only when highlight is 1.
        // Other values leave every row in its normal image.
        if (highlight == 1) {
            FrameRenderer.drawImage(TrackSelectionPage.audioImages[index].getSelectedImage(), this.baseX, this.baseY + this.cursor * this.itemWidth);
        }

        entry = this.offset;

        // Finds the visible row whose track is the current audio and draws the mark beside it,
        // where visibleCount - remaining is that row's number. If the current track is out of
        // view, no mark is drawn.
        for(int remaining = this.visibleCount; entry < this.itemCount && remaining != 0; --remaining) {
            if (this.focus == this.order[entry]) {
                FrameRenderer.drawImage(this.focusImage, this.focusX, this.focusY + (this.visibleCount - remaining) * this.stepX);
                return;
            }

            ++entry;
        }

    }

    /**
     * Animates the rows moving down by 0, 11, 22, 33, 44 and 55 pixels over six frames, then
     * decrements offset and redraws at rest. When the measured frame time is over 83 ms the
     * animation is skipped, but the offset still changes.
     */
    private void scrollBack(int index) {
        if (frameTime <= 83L) {
            for(int step = 0; step < 6; ++step) {
                DisplayManager.markFrameStart();
                int shift = step * 11;
                FrameRenderer.setRegion(TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY(), TrackSelectionPage.audioPanel.getWidth(), TrackSelectionPage.audioPanel.getHeight());
                FrameRenderer.clipTo(FrameRenderer.getRegion());
                FrameRenderer.useCopyMode();
                FrameRenderer.drawRegion(TrackSelectionPage.audioPanel, TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY());
                FrameRenderer.useBlendMode();
                int entry = this.offset;

                for(int row = 0; entry < this.itemCount && row < this.visibleCount; ++row) {
                    FrameRenderer.drawImage(TrackSelectionPage.audioImages[this.order[entry]].getNormalImage(), this.originX, this.originY + row * this.itemWidth + shift);
                    ++entry;
                }

                // The highlight stays fixed on the cursor row while the rows slide under it.
                FrameRenderer.drawImage(TrackSelectionPage.audioImages[index].getSelectedImage(), this.baseX, this.baseY + this.cursor * this.itemWidth);
                entry = this.offset;

                for(int remaining = this.visibleCount; entry < this.itemCount && remaining != 0; --remaining) {
                    if (this.focus == this.order[entry]) {
                        FrameRenderer.drawImage(this.focusImage, this.focusX, this.focusY + (this.visibleCount - remaining) * this.stepX + shift);
                        break;
                    }

                    ++entry;
                }

                DisplayManager.setUpdateArea(FrameRenderer.getRegion());
                FrameRenderer.commit();
                FrameRenderer.reset();
                DisplayManager.setUpdateArea(null);
                DisplayManager.endFrame();
            }
        }

        --this.offset;
        this.moveHighlight(index, 1, 0);
    }

    /**
     * Mirrors scrollBack: the rows and the mark shift upward by the same six steps, and then
     * offset is incremented.
     */
    private void scrollForward(int index) {
        if (frameTime <= 83L) {
            for(int step = 0; step < 6; ++step) {
                DisplayManager.markFrameStart();
                int shift = step * 11;
                FrameRenderer.setRegion(TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY(), TrackSelectionPage.audioPanel.getWidth(), TrackSelectionPage.audioPanel.getHeight());
                FrameRenderer.clipTo(FrameRenderer.getRegion());
                FrameRenderer.useCopyMode();
                FrameRenderer.drawRegion(TrackSelectionPage.audioPanel, TrackSelectionPage.audioPanel.getX(), TrackSelectionPage.audioPanel.getY());
                FrameRenderer.useBlendMode();
                int entry = this.offset;

                for(int row = 0; entry < this.itemCount && row < this.visibleCount; ++row) {
                    FrameRenderer.drawImage(TrackSelectionPage.audioImages[this.order[entry]].getNormalImage(), this.originX, this.originY + row * this.itemWidth - shift);
                    ++entry;
                }

                FrameRenderer.drawImage(TrackSelectionPage.audioImages[index].getSelectedImage(), this.baseX, this.baseY + this.cursor * this.itemWidth);
                entry = this.offset;

                for(int remaining = this.visibleCount; entry < this.itemCount && remaining != 0; --remaining) {
                    if (this.focus == this.order[entry]) {
                        FrameRenderer.drawImage(this.focusImage, this.focusX, this.focusY + (this.visibleCount - remaining) * this.stepX - shift);
                        break;
                    }

                    ++entry;
                }

                DisplayManager.setUpdateArea(FrameRenderer.getRegion());
                FrameRenderer.commit();
                FrameRenderer.reset();
                DisplayManager.setUpdateArea(null);
                DisplayManager.endFrame();
            }
        }

        ++this.offset;
        this.moveHighlight(index, 1, 0);
    }
}
