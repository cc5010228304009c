package org.quanenor;

import java.awt.Image;

/**
 * Another name for a rectangle cut from a background image.
 */
public class ImageRegion extends FramePanel {
    /**
     * Adds nothing; the arguments go unchanged to FramePanel.
     */
    public ImageRegion(Image image, String name, int x, int y, int width, int height) {
        super(image, name, x, y, width, height);
    }
}
