/*
 * Base for on-screen menus: it holds a cursor and a frame count, and on activation it steps the
 * display through frames. The time of one frame is measured only while the static frameTime is
 * still 0, and the result is then shared by every subclass.
 */
package org.quanenor;

public abstract class MenuBase {
    protected static long frameTime = 0L;
    protected int frameCount = 1;
    protected int cursor = 0;

    public void activate(boolean enabled) {
        boolean measured = false;
        if (frameTime == 0L) {
            measured = true;
            DisplayManager.markFrameStart();
            DisplayManager.endFrame();
            frameTime = DisplayManager.getLastFrameMillis();
        }

        // frames are only stepped through when one takes at most 83 ms
        if (frameTime <= 83L) {
            // When this call has just measured the frame time, that frame counts as the first of
            // the frameCount + 1 frames.
            for(int frame = measured ? 1 : 0; frame < this.frameCount + 1; ++frame) {
                DisplayManager.markFrameStart();
                DisplayManager.endFrame();
            }
        }

    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void selectItem(int index, int highlight) {
    }

    public void moveHighlight(int index, int highlight, int direction) {
    }
}
