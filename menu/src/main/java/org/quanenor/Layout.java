/*
 * Holds a rectangular area given by four edges, a cell size, one image and a list of TrackItem
 * entries kept in the order they were added. Width, height and the column count are computed from
 * these values on each call, and the item spacing and mark image getters return the cell size and
 * the stored image.
 */
package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

public final class Layout {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int cellSize;
    private Image image;
    private ArrayList items;

    public Layout() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
        cellSize = 0;
        image = null;
        items = new ArrayList();
    }

    public final void addItem(TrackItem item) {
        items.add(item);
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Returns Object because the list is untyped, so callers cast it; an index outside 0 to
     * getItemCount() - 1 throws IndexOutOfBoundsException.
     */
    public final Object getItem(int index) {
        return items.get(index);
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int left) {
        this.left = left;
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int top) {
        this.top = top;
    }

    public final void setRight(int right) {
        this.right = right;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public final int getCellSize() {
        return cellSize;
    }

    public final void setCellSize(int cellSize) {
        this.cellSize = cellSize;
    }

    /**
     * Right minus left: with both edges still at their initial 0 this is 0, and a right edge below
     * the left one gives a negative width.
     */
    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public final int getItemSpacing() {
        return getCellSize();
    }

    public final int getItemX() {
        return getTop();
    }

    public final int getItemY() {
        return getLeft();
    }

    public final Image getMarkImage() {
        return getImage();
    }

    public final Image getImage() {
        return image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    /**
     * Integer division rounds down: a width of 250 with a cell size of 60 gives 4 columns; a cell
     * size still at 0 throws ArithmeticException.
     */
    public final int getColumns() {
        return getWidth() / cellSize;
    }
}
