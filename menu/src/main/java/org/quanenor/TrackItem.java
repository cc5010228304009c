/*
 * Holds one menu item's size, label, state and two images; only state is initialized, to 0.
 */
package org.quanenor;

import java.awt.Image;

/**
 * 菜单项
 */
public final class TrackItem {

    public int height;
    public int width;
    public int state;
    public String label;
    public Image image;
    public Image highlightImage;

    public TrackItem() {
        state = 0;
    }
}
