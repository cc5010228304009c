/*
 * Draws a scrollable row or column of menu item images with one highlighted item and optional
 * arrows that show more items lie before or after the visible page. Every setting comes from a
 * MenuButton at construction. The state is a page start (scrollOffset) and a row within that page
 * (cursor, inherited from MenuBase). scrollToItem jumps to an item without drawing. moveHighlight
 * steps the cursor and, at a page edge, runs a short scroll animation; it then redraws the page
 * statically through drawItems by calling itself with scroll mode 0.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class ScrollingMenu extends MenuBase {

    // 是否显示指示箭头
    private boolean arrowsEnabled;
    // 最上面箭头所在区域
    private Rectangle upArrowBounds;
    // 最底下箭头所在区域
    private Rectangle downArrowBounds;
    // 箭头图标
    private Image upArrowImage;
    private Image downArrowImage;
    // 菜单项容器
    private ImageRegion container;
    // 所有菜单项
    private ImagePair[] items;
    // 总菜单项
    private int itemCount;
    // 可见菜单项
    private int visibleCount;

    // 菜单项图标显示区域
    private Rectangle bounds;
    // 菜单项布局模式: 0为纵向布局，1为横向布局
    private int layoutMode;
    // 菜单项间隔
    private int itemGap;
    // 高亮图及菜单项的绘制起点
    private int highlightX, highlightY;
    private int itemX, itemY;

    private int highlightIndex = 0;

    /**
     * Maps a display position to an item index; the constructor fills it with 0 to itemCount - 1,
     * so items draw in array order.
     */
    private int drawOrder[] = null;
    /**
     * Index of the first visible item; scrollToItem sets it and cursor so that their sum is the
     * target item.
     */
    private int scrollOffset = 0;

    public ScrollingMenu(MenuButton button) {
        arrowsEnabled = false;
        upArrowBounds = null;
        downArrowBounds = null;
        // The MenuButton getters are reused for other meanings: getIndex gives the layout mode,
        // getTop the item gap, getWidth the visible count, getHeight the item count, isSelected
        // whether arrows show, and the normal and highlight images and bounds become the up and
        // down arrows.
        layoutMode = button.getIndex();
        bounds = button.getBounds();
        itemGap = button.getTop();
        visibleCount = button.getWidth();
        itemCount = button.getHeight();
        container = button.getRenderer();
        items = button.getSegments();
        arrowsEnabled = button.isSelected();
        upArrowImage = button.getNormalImage();
        downArrowImage = button.getHighlightImage();
        upArrowBounds = button.getClipBounds();
        downArrowBounds = button.getHighlightBounds();
        // Items and highlight share one drawing origin, the top-left corner of bounds.
        itemX = highlightX = bounds.x;
        itemY = highlightY = bounds.y;
        drawOrder = new int[itemCount];
        frameCount = 23;
        // frameCount and cursor are inherited from MenuBase; the cursor starts on the first
        // visible row.
        cursor = 0;

        for (int i = 0; i < itemCount; i++) {
            drawOrder[i] = i;
        }
        DebugLog.log(ScrollingMenu.class, "initialize...");
    }

    /**
     * 滚动菜单，使指定菜单项可见并成为当前项
     * @param targetIndex 菜单项绝对坐标
     */
    public final void setCursor(int targetIndex) {
        scrollToItem(targetIndex);
    }

    public final void activate(boolean flag) {
        setActive(flag);
    }

    /**
     * With 4 visible items, target 2 gives cursor 2 and offset 0, while target 6 gives offset 3
     * and cursor 3, showing items 3 to 6 with 6 on the last row. A target outside 0 to itemCount -
     * 1 matches no loop index and changes nothing.
     */
    public final void scrollToItem(int targetIndex) {

        for (int i = 0; i < itemCount; i++) {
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
    public final void moveHighlight(int index, int flag, int scrollMode) {
        DebugLog.log(ScrollingMenu.class, "hightlight index:" + index + ",highlight:"
                + flag + ",scroll_mode:"
                + (scrollMode == 0 ? "static"
                        : (scrollMode == 1 ? "down"
                                : (scrollMode == 2 ? "up" : (scrollMode == 3 ? "left"
                                                : (scrollMode == 4 ? "right" : "unknown"))))));

        // An index past the last item wraps to 0 in highlightIndex only; the index argument itself
        // is passed on unchanged.
        highlightIndex = index;
        if (highlightIndex > itemCount - 1) {
            highlightIndex = 0;
        }

        // Down or right: with 10 items, 4 visible, offset 0 and cursor 3, the cursor reaches 4, is
        // put back to 3, and since 0 + 4 < 10 the page scrolls to offset 1. Once the last item is
        // on the bottom row the cursor is clamped and nothing is redrawn.
        if (scrollMode == 1 || scrollMode == 4) {
            cursor++;

            if (itemCount > visibleCount) {
                if (cursor == visibleCount) {
                    cursor--;
                    if (scrollOffset + visibleCount < itemCount) {
                        animateScrollDown(index, scrollMode);
                    }
                } else {
                    moveHighlight(index, flag, 0);
                }
            } else if (itemCount == visibleCount) {
                if (cursor == visibleCount) {
                    cursor--;
                } else {
                    moveHighlight(index, flag, 0);
                }
            } else {
                if (cursor == itemCount) {
                    cursor--;
                } else {
                    moveHighlight(index, flag, 0);
                }
            }

        } else if (scrollMode == 2 || scrollMode == 3) {
            // Up or left: the cursor is clamped at row 0 and the page scrolls back only while
            // earlier items are hidden, that is while scrollOffset > 0.
            cursor--;

            if (cursor < 0) {
                cursor++;
                if (scrollOffset > 0) {
                    animateScrollUp(index, scrollMode);
                }

            } else {
                moveHighlight(index, flag, 0);

            }

        } else if (scrollMode == 0) {
            // 重绘菜单项
            FrameRenderer.setRegion(bounds.x, bounds.y, bounds.width, bounds.height);
            FrameRenderer.setTarget(FrameRenderer.getTarget());
            FrameRenderer.drawRegion(container, container.getX(), container.getY());
            drawItems(index, flag);
            DisplayManager.beginDrawing(FrameRenderer.getTarget());
            FrameRenderer.commit();
            FrameRenderer.end();
            DisplayManager.setClip(null);
        }
    }

    public final void selectItem(int index, int selected) {
        moveHighlight(index, selected, 0);
    }

    /**
     * Draws up to visibleCount items from scrollOffset on, spaced itemGap apart down the page in
     * layout 0 or across it in layout 1; any other layout draws nothing and is only logged.
     */
    private void drawItems(int index, int flag) {

        FrameRenderer.beginLayer();
        if (layoutMode == 0) {
            // 画出当前页面菜单项缩略图
            int i = scrollOffset;
            int j = 0;
            for (; i < itemCount && j < visibleCount;) {
                FrameRenderer.drawImage(items[this.drawOrder[i]].getNormalImage(), itemX, itemY + itemGap * j);
                i++;
                j++;
            }
            // draw highlight image
            if (flag == 1) {
                // A flag of 1 draws item index's highlight image at the cursor row; any other flag
                // leaves only the normal images.
                FrameRenderer.drawImage(items[index].getHighlightImage(), highlightX, highlightY + cursor * itemGap);
            }

        } else if (layoutMode == 1) {
            int i = scrollOffset;
            int j = 0;
            for (; i < itemCount && j < visibleCount;) {
                FrameRenderer.drawImage(items[this.drawOrder[i]].getNormalImage(), itemX + itemGap * j, itemY);
                i++;
                j++;
            }

            // draw highlight image
            if (flag == 1) {
                FrameRenderer.drawImage(items[index].getHighlightImage(), highlightX + cursor * itemGap, highlightY);
            }

            drawArrows();
        } else {
            DebugLog.log(ScrollingMenu.class, "Error: wrong case");
        }
    }

    //只有Horizontal 模式才需要显示指示箭头
    private void drawArrows() {
        if (arrowsEnabled == true) {
            DebugLog.log(ScrollingMenu.class, "imageOrderIndex:" + scrollOffset
                    + "maxDisplayItemCount:" + visibleCount + "itemCount:" + itemCount);
            // 表示最前面还有一个item
            if (scrollOffset > 0) {
                FrameRenderer.drawImage(upArrowImage, upArrowBounds.x, upArrowBounds.y);
            }
            // 表示后面还有item
            if (scrollOffset + (visibleCount - 1) < (itemCount - 1)) {
                FrameRenderer.drawImage(downArrowImage, downArrowBounds.x, downArrowBounds.y);
            }
        }
    }

    private void animateScrollUp(final int targetIndex, final int scrollMode) {
        // Animates only when MenuBase.frameTime is at most 83; otherwise the offset change and
        // static redraw below happen with no intermediate frames.
        if (MenuBase.frameTime <= 83L) {
            for (int i = 0; i < 6; ++i) {
                // 每次移动的像素点
                DisplayManager.markFrameStart();
                if (scrollMode == 2) {
                    // Six frames step by a sixth of the gap in integer division: a 60 pixel gap
                    // gives offsets 0, 10 and so on up to 50, so the animation never reaches the
                    // full gap.
                    int offset = (itemGap / 6) * i;

                    // 向上滚动
                    // draw background
                    FrameRenderer.setRegion(container.getX(), this.container.getY(), this.container.getWidth(), this.container.getHeight());
                    FrameRenderer.setTarget(FrameRenderer.getTarget());
                    FrameRenderer.clear();
                    FrameRenderer.drawRegion(this.container, this.container.getX(), this.container.getY());

                    // draw menu item
                    FrameRenderer.beginLayer();

                    for (int j = scrollOffset, k = 0; j < itemCount && k < visibleCount; ++j, ++k) {
                        // The old page is drawn shifted toward the bottom while the highlight
                        // stays fixed on the cursor row.
                        FrameRenderer.drawImage(items[this.drawOrder[j]].getNormalImage(), itemX, itemY + k * itemGap + offset);
                    }

                    // draw highlight image
                    FrameRenderer.drawImage(items[targetIndex].getHighlightImage(), highlightX, highlightY + cursor * itemGap);

                    DisplayManager.beginDrawing(FrameRenderer.getTarget());
                    FrameRenderer.commit();
                    FrameRenderer.end();

                    DisplayManager.setClip(null);


                } else {
                    // 水平滚动
                    int offset = (itemGap / 6) * i;

                    // draw background
                    FrameRenderer.setRegion(container.getX(), this.container.getY(), this.container.getWidth(), this.container.getHeight());
                    FrameRenderer.setTarget(FrameRenderer.getTarget());
                    FrameRenderer.clear();
                    FrameRenderer.drawRegion(this.container, this.container.getX(), this.container.getY());

                    // draw menu item
                    FrameRenderer.beginLayer();

                    for (int j = scrollOffset, k = 0; j < itemCount && k < visibleCount; ++j, ++k) {
                        FrameRenderer.drawImage(items[this.drawOrder[j]].getNormalImage(), itemX + k * itemGap + offset, itemY);
                    }

                    // draw highlight image
                    FrameRenderer.drawImage(items[targetIndex].getHighlightImage(), highlightX + cursor * itemGap, highlightY);

                    // 画出两端的箭头图标
                    drawArrows();

                    DisplayManager.beginDrawing(FrameRenderer.getTarget());
                    FrameRenderer.commit();
                    FrameRenderer.end();

                    DisplayManager.setClip(null);
                }
                DisplayManager.endFrame();
            }
        }

        // 因为该效果是在第一个位置出现新元素，因此scrollOffset减一
        --this.scrollOffset;
        // The static redraw at the new offset puts the page in its settled position, replacing the
        // last animated frame.
        this.moveHighlight(targetIndex, 1, 0);
    }

    private void animateScrollDown(final int targetIndex, final int scrollMode) {
        if (MenuBase.frameTime <= 83L) {
            for (int i = 0; i < 6; ++i) {
                // 每次移动的像素点
                DisplayManager.markFrameStart();
                if (scrollMode == 1) {
                    int offset = (itemGap / 6) * i;
                    // 向下滚动
                    // draw background
                    FrameRenderer.setRegion(container.getX(), container.getY(), this.container.getWidth(), this.container.getHeight());
                    FrameRenderer.setTarget(FrameRenderer.getTarget());
                    FrameRenderer.clear();
                    FrameRenderer.drawRegion(this.container, this.container.getX(), this.container.getY());

                    // draw menu item
                    FrameRenderer.beginLayer();
                    for (int j = scrollOffset, k = 0; j < itemCount && k < visibleCount; ++j, ++k) {
                        // Items slide up by the frame offset while the highlight stays on the
                        // bottom row the cursor was clamped to.
                        FrameRenderer.drawImage(items[this.drawOrder[j]].getNormalImage(), itemX, itemY + k * itemGap - offset);
                    }
                    // draw highlight image
                    FrameRenderer.drawImage(items[targetIndex].getHighlightImage(), highlightX, highlightY + cursor * itemGap);

                    DisplayManager.beginDrawing(FrameRenderer.getTarget());
                    FrameRenderer.commit();
                    FrameRenderer.end();

                    DisplayManager.setClip(null);

                } else {
                    int offset = (itemGap / 6) * i;

                    // 水平滚动

                    // draw background
                    FrameRenderer.setRegion(container.getX(), this.container.getY(), this.container.getWidth(), this.container.getHeight());
                    FrameRenderer.setTarget(FrameRenderer.getTarget());
                    FrameRenderer.clear();
                    FrameRenderer.drawRegion(this.container, this.container.getX(), this.container.getY());

                    // draw menu item
                    FrameRenderer.beginLayer();

                    for (int j = scrollOffset, k = 0; j < itemCount && k < visibleCount; ++j, ++k) {
                        FrameRenderer.drawImage(items[this.drawOrder[j]].getNormalImage(), itemX + k * itemGap - offset, itemY);
                    }

                    // draw highlight image
                    FrameRenderer.drawImage(items[targetIndex].getHighlightImage(), highlightX + cursor * itemGap, highlightY);

                    // 画出两端的箭头图标
                    drawArrows();

                    DisplayManager.beginDrawing(FrameRenderer.getTarget());
                    FrameRenderer.commit();
                    FrameRenderer.end();

                    DisplayManager.setClip(null);
                }
                DisplayManager.endFrame();
            }
        }
        // Moving the page start forward by one reveals the next item on the last row, and the
        // redraw then shows it under the highlight.
        ++this.scrollOffset;
        this.moveHighlight(targetIndex, 1, 0);
    }
}
