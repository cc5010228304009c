/*
 * Draws the vertical subtitle list of the track selection page: item images from
 * TrackSelectionPage.subtitleImages over the subtitlePanel background, a highlight on the cursor
 * row, and a marker image beside the subtitle that the session reports as current. Layout values
 * and counts come from the panel held by the PanelController when the menu is built. Paging and
 * cursor rules follow ScrollingMenu: scrollToItem positions the page, and moveHighlight steps the
 * cursor, animates a scroll at the page edge and then redraws statically by calling itself with
 * scroll mode 0.
 */
package org.quanenor;

import java.awt.Image;

// 字幕菜单
public class SubMenu extends MenuBase {

    // draw coord and highlight image
    private int highlightX;
    private int highlightY;
    private Image highlightImage;
    private int itemStartX;
    private int itemStartY;
    // 菜单项布局步进值
    private int itemWidth;
    // 最多显示菜单项个数
    private int visibleCount;
    // 总共所有菜单项个数
    private int totalItems;
    private TrackSelectionPage panel;
    // 当前字幕标记图起始点
    private int descX;
    private int descY;
    // 当前字幕标记图步进值
    private int descStep;
    private int drawOrder[] = null;
    private int scrollOffset = 0;
    private int selectedIndex = 0;
    private boolean hasFocus = false;

    public SubMenu() {
        panel = AppContext.getPanelController().getPanel();
        // The layout's top value becomes the item start x and its left value the start y, and the
        // cell size is the vertical step between rows.
        itemWidth = panel.getLayout().getCellSize();
        itemStartX = panel.getLayout().getTop();
        itemStartY = panel.getLayout().getLeft();
        visibleCount = panel.getVisibleCount();
        // The marker column sits getDescriptionOffset() to the right of the items and steps by the
        // same cell size, so marker row r lines up with item row r.
        descX = itemStartX + panel.getDescriptionOffset();
        descY = itemStartY;
        descStep = itemWidth;
        highlightX = itemStartX;
        highlightY = itemStartY;
        highlightImage = panel.getLayout().getImage();
        totalItems = panel.getTotalItems();
        // Maps a display position to a subtitle index; filled with 0 to totalItems - 1, so
        // subtitles draw in array order.
        drawOrder = new int[totalItems];
        frameCount = 23;
        cursor = 0;
        for (int i = 0; i < totalItems; i++) {
            drawOrder[i] = i;
        }

    }

    public final void setCursor(int targetIndex) {
        scrollToItem(targetIndex);
    }

    public final void activate(boolean flag) {
        setActive(flag);
    }

    /**
     * With 5 visible items, target 7 gives offset 3 and cursor 4, showing items 3 to 7 with 7 on
     * the bottom row; a target outside 0 to totalItems - 1 changes nothing.
     */
    public final void scrollToItem(int targetIndex) {
        for (int i = 0; i < totalItems; i++) {
            if (i == targetIndex) {
                if (targetIndex <= visibleCount - 1) {
                    cursor = i;
                    scrollOffset = 0;
                } else {
                    scrollOffset = i - (visibleCount - 1);
                    cursor = visibleCount - 1;
                }
                break;
            }
        }
    }

    public final void setActive(boolean flag) {
    }

    /**
     * Change highlight
     */
    public final void selectItem(int i, int flag) {
        moveHighlight(i, flag, 0);
    }

    /**
     * 移动高亮，并在当前字幕项处显示标记图
     */
    public final void moveHighlight(int index, int flag, int scrollMode) {
        // The current subtitle and the on flag are read from the session on every call, so the
        // marker follows changes made elsewhere.
        selectedIndex = PanelController.getSession().getSubtitleIndex();
        DebugLog.log(SubMenu.class, "draw() currSub=" + selectedIndex);
        hasFocus = PanelController.getSession().isSubtitleOn();
        // When subtitles are off, or the reported index is at or past the last item, the marker
        // goes on the last item.
        if (selectedIndex >= totalItems - 1 || !hasFocus) {
            selectedIndex = totalItems - 1;
        }
        // Down: the cursor moves one row, and at the bottom row of a longer list the page scrolls
        // while scrollOffset + visibleCount < totalItems. At the very end, or in a list that fits
        // on one page, it is clamped with no redraw. Scroll modes other than 0, 1 and 2 do
        // nothing.
        if (scrollMode == 1) {
            cursor++;
            if (totalItems > visibleCount) {
                if (cursor == visibleCount) {
                    cursor--;
                    if (scrollOffset + visibleCount < totalItems) {
                        animateScrollDown(index);
                    }
                } else {
                    moveHighlight(index, flag, 0);
                }
            } else if (totalItems == visibleCount) {
                if (cursor == visibleCount) {
                    cursor--;
                } else {
                    moveHighlight(index, flag, 0);
                }
            } else if (cursor == totalItems) {
                cursor--;
            } else {
                moveHighlight(index, flag, 0);
            }
        } else if (scrollMode == 2) {
            // Up: the cursor is clamped at row 0 and the page scrolls back only while scrollOffset
            // > 0.
            cursor--;
            if (cursor < 0) {
                cursor++;
                if (scrollOffset > 0) {
                    animateScrollUp(index);
                }
            } else {
                moveHighlight(index, flag, 0);
            }
        } else if (scrollMode == 0) {
            // re-draw submenu frame
            FrameRenderer.setRegion(TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY(), TrackSelectionPage.subtitlePanel.getWidth(), TrackSelectionPage.subtitlePanel.getHeight());
            FrameRenderer.setTarget(FrameRenderer.getTarget());
            FrameRenderer.drawRegion(TrackSelectionPage.subtitlePanel, TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY());
            // Items, highlight and marker are drawn after the panel background has covered their
            // old positions; the layer is then committed and the clip reset.
            drawItems(index, flag);
            DisplayManager.beginDrawing(FrameRenderer.getTarget());
            FrameRenderer.commit();
            FrameRenderer.end();
            DisplayManager.setClip(null);
        }
    }

    private void drawItems(int index, int flag) {

        FrameRenderer.beginLayer();

        // Draws up to visibleCount subtitle images from scrollOffset on, one cell size apart.
        for (int i = scrollOffset, j = 0; i < totalItems && j < visibleCount; ++i, ++j) {
            FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[this.drawOrder[i]].getNormalImage(), itemStartX, itemStartY + j * itemWidth);
        }

        // draw highlight image
        if (flag == 1) {
            FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[index].getHighlightImage(), highlightX, highlightY + cursor * itemWidth);
        }

        // The countdown from visibleCount turns a match into its row visibleCount - j: offset 2, 5
        // visible and selected item 4 match at j = 3, giving row 2. A selected item off the
        // current page draws no marker.
        for (int i = scrollOffset, j = visibleCount; i < totalItems && j != 0; ++i, j--) {
            if (selectedIndex == this.drawOrder[i]) {
                FrameRenderer.drawImage(highlightImage, descX, descY + (visibleCount - j) * descStep);
                break;
            }
        }
    }

    private void animateScrollUp(int targetIndex) {
        // Animates only when MenuBase.frameTime is at most 0x53; otherwise the offset change and
        // static redraw below happen at once.
        if (MenuBase.frameTime <= 0x0053L) {
            for (int i = 0; i < 6; ++i) {
                // 每次移动的像素点
                DisplayManager.markFrameStart();
                // A fixed 11 pixels per frame, independent of the cell size: offsets 0, 11 and so
                // on up to 55 over the six frames.
                int offset = i * 11;
                FrameRenderer.setRegion(TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY(), TrackSelectionPage.subtitlePanel.getWidth(), TrackSelectionPage.subtitlePanel.getHeight());
                FrameRenderer.setTarget(FrameRenderer.getTarget());
                FrameRenderer.clear();
                FrameRenderer.drawRegion(TrackSelectionPage.subtitlePanel, TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY());
                FrameRenderer.beginLayer();
                for (int j = scrollOffset, k = 0; j < totalItems && k < visibleCount; ++j, ++k) {
                    FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[this.drawOrder[j]].getNormalImage(), itemStartX, itemStartY + k * itemWidth + offset);
                }
                // draw highlight image
                FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[targetIndex].getHighlightImage(), highlightX, highlightY + cursor * itemWidth);
                for (int j = scrollOffset, k = visibleCount; j < totalItems && k != 0; ++j, k--) {
                    if (selectedIndex == this.drawOrder[j]) {
                        // The marker shifts with the items so it stays beside its subtitle while
                        // the old page moves down.
                        FrameRenderer.drawImage(highlightImage, descX, descY + (visibleCount - k) * descStep + offset);
                        break;
                    }
                }
                DisplayManager.beginDrawing(FrameRenderer.getTarget());
                FrameRenderer.commit();
                FrameRenderer.end();
                DisplayManager.setClip(null);
                DisplayManager.endFrame();
            }
        }
        // The page now starts one item earlier, and the static redraw shows the newly revealed top
        // item under the highlight.
        this.scrollOffset--;
        this.moveHighlight(targetIndex, 1, 0);
    }

    private void animateScrollDown(int targetIndex) {
        if (MenuBase.frameTime <= 0x0053L) {
            for (int i = 0; i < 6; ++i) {
                DisplayManager.markFrameStart();
                // 每帧移动11像素
                int offset = i * 11;
                FrameRenderer.setRegion(TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY(), TrackSelectionPage.subtitlePanel.getWidth(), TrackSelectionPage.subtitlePanel.getHeight());
                FrameRenderer.setTarget(FrameRenderer.getTarget());
                FrameRenderer.clear();
                FrameRenderer.drawRegion(TrackSelectionPage.subtitlePanel, TrackSelectionPage.subtitlePanel.getX(), TrackSelectionPage.subtitlePanel.getY());
                FrameRenderer.beginLayer();

                for (int j = scrollOffset, k = 0; j < totalItems && k < visibleCount; ++j, ++k) {
                    FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[this.drawOrder[j]].getNormalImage(), itemStartX, itemStartY + k * itemWidth - offset);
                }
                // draw highlight image
                FrameRenderer.drawImage(TrackSelectionPage.subtitleImages[targetIndex].getHighlightImage(), highlightX, highlightY + cursor * itemWidth);
                for (int j = scrollOffset, k = visibleCount; j < totalItems && k != 0; ++j, k--) {
                    if (selectedIndex == this.drawOrder[j]) {
                        FrameRenderer.drawImage(highlightImage, descX, descY + (visibleCount - k) * descStep - offset);
                        break;
                    }
                }
                DisplayManager.beginDrawing(FrameRenderer.getTarget());
                FrameRenderer.commit();
                FrameRenderer.end();

                DisplayManager.setClip(null);
                DisplayManager.endFrame();
            }
        }
        // The page now starts one item later, and the static redraw puts the newly revealed item
        // on the bottom row under the highlight.
        ++this.scrollOffset;
        this.moveHighlight(targetIndex, 1, 0);
    }
}
