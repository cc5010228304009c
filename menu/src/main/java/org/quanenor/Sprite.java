package org.quanenor;

import java.awt.Image;

/**
 * Another name for a rectangle cut from a background image.
 */
public class Sprite extends FramePanel {
    public Sprite(Image image, String name, int x, int y, int width, int height) {
        // Adds nothing; every argument goes straight to FramePanel.
        super(image, name, x, y, width, height);
    }
}
