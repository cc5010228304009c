/*
 * Static wrappers that forward each call unchanged to Gfx, often with several names for one Gfx
 * call. Callers use them in frame order: clear everything, set a clip and composite mode, draw,
 * reset the clip, then flush.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Other names for the off-screen painter Gfx.
 */
public final class FrameRenderer {
    /**
     * begin and beginFrame both clear the whole off-screen buffer.
     */
    public static void begin() {
        Gfx.clearAll();
    }

    public static void beginFrame() {
        Gfx.clearAll();
    }

    public static void drawImage(Image image, int x, int y, int width, int height) {
        Gfx.drawImage(image, x, y, width, height);
    }

    public static void drawScaled(Image image, int x, int y, int width, int height) {
        Gfx.drawImage(image, x, y, width, height);
    }

    public static void drawImage(Image image, int x, int y) {
        Gfx.drawImageAt(image, x, y);
    }

    public static void drawImageIn(Image image, Rectangle rect) {
        Gfx.drawImageInRect(image, rect);
    }

    public static void drawRegion(ImageRegion region, int x, int y) {
        Gfx.drawSprite(region, x, y);
    }

    /**
     * Limits later drawing to this rectangle through Gfx.clipTo.
     */
    public static void setRegion(int x, int y, int width, int height) {
        Gfx.clipTo(x, y, width, height);
    }

    public static Rectangle getRegion() {
        return Gfx.getClip();
    }

    public static Rectangle getTarget() {
        return Gfx.getClip();
    }

    /**
     * Forwards to Gfx.clearRect, the same call clipTo makes; it does not set a clip.
     */
    public static void setTarget(Rectangle rect) {
        Gfx.clearRect(rect);
    }

    public static void clipTo(Rectangle rect) {
        Gfx.clearRect(rect);
    }

    /**
     * Forwards to Gfx.useSrc, switching the composite mode to source copy; nothing is erased here.
     */
    public static void clear() {
        Gfx.useSrc();
    }

    public static void useCopyMode() {
        Gfx.useSrc();
    }

    /**
     * beginLayer and useBlendMode both switch to source-over, so drawn pixels blend over what is
     * already there.
     */
    public static void beginLayer() {
        Gfx.useSrcOver();
    }

    public static void useBlendMode() {
        Gfx.useSrcOver();
    }

    /**
     * Forwards to Gfx.resetClip, removing any clip set earlier.
     */
    public static void commit() {
        Gfx.resetClip();
    }

    /**
     * end, reset and endFrame all call Gfx.flushFrame to show the finished frame.
     */
    public static void end() {
        Gfx.flushFrame();
    }

    public static void reset() {
        Gfx.flushFrame();
    }

    public static void endFrame() {
        Gfx.flushFrame();
    }
}
