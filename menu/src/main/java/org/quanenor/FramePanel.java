package org.quanenor;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * A rectangle cut from a background image, drawn back in place to restore what lay under an item.
 */
public class FramePanel {
    private final Image image;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public FramePanel(Image image, String name, int x, int y, int width, int height) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Copies the stored source box to dx,dy at the same size. For example, x 100 and width 50 read
     * columns 100 to 150.
     */
    public final void paint(Graphics2D g, int dx, int dy) {
        g.drawImage(image, dx, dy, dx + width, dy + height, x, y, x + width, y + height, null);
    }
}
