/*
 * Static wrappers that forward each call unchanged to Gfx, with one name for each call, including
 * release.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Other names for the off-screen painter Gfx.
 */
public final class Painter {
    public static void clearScreen() {
        Gfx.clearAll();
    }

    public static void drawImage(Image image, int x, int y, int width, int height) {
        Gfx.drawImage(image, x, y, width, height);
    }

    public static void drawImageAt(Image image, int x, int y) {
        Gfx.drawImageAt(image, x, y);
    }

    public static void drawSprite(Sprite sprite, int x, int y) {
        Gfx.drawSprite(sprite, x, y);
    }

    public static void setClipRect(int x, int y, int width, int height) {
        Gfx.clipTo(x, y, width, height);
    }

    public static Rectangle getClipBounds() {
        return Gfx.getClip();
    }

    public static void clearRect(Rectangle rect) {
        Gfx.clearRect(rect);
    }

    /**
     * Source copy replaces pixels; useOverComposite blends them instead.
     */
    public static void useSrcComposite() {
        Gfx.useSrc();
    }

    public static void useOverComposite() {
        Gfx.useSrcOver();
    }

    public static void resetClip() {
        Gfx.resetClip();
    }

    public static void present() {
        Gfx.flushFrame();
    }

    /**
     * Forwards to Gfx.release, a call FrameRenderer has no name for.
     */
    public static void dispose() {
        Gfx.release();
    }
}
