package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

/**
 * Bounds, row height, selection marker and entries of one track list.
 */
public final class TrackList {
    private int top = 0;
    private int left = 0;
    private int bottom = 0;
    private int right = 0;
    private int itemHeight = 0;
    private Image selectionImage = null;

    private ArrayList items = new ArrayList();

    public TrackList() {
        
    }
    
    public final void addItem(TrackEntry track) {
        items.add(track);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final Object getItem(int index) {
        return items.get(index);
    }

    public final int getTop() {
        return top;
    }

    public final void setTop(int value) {
        top = value;
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final void setBottom(int value) {
        bottom = value;
    }

    public final void setRight(int value) {
        right = value;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final void setItemHeight(int value) {
        itemHeight = value;
    }

    /**
     * Derived from the edges, e.g. top 400 and bottom 520 give a height of 120.
     */
    public final int getHeight() {
        return bottom-top;
    }
    
    public final int getWidth() {
        return right-left;
    }

    public final Image getSelectionImage() {
        return selectionImage;
    }

    public final void setSelectionImage(Image value) {
        selectionImage = value;
    }
}
