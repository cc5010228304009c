package org.quanenor;

/**
 * Menu sounds; reset stops a sound, and there is none playing.
 */
public class InputState extends Audio {
    public static final InputState confirmSound = new InputState();
    public static final InputState cursorSound = new InputState();
    public static final InputState current = new InputState();

    /**
     * reset does nothing, so calling it at any time has no effect.
     */
    public final void reset() {
    }
}
