package org.quanenor;

/**
 * A menu sound. No sound file is named anywhere in the program, so play has nothing to play.
 */
public class Audio {
    public static final Audio click = new Audio();
    public static final Audio moveSound = new Audio();
    public static final Audio sound = new Audio();
    public static final Audio enterSound = new Audio();

    /**
     * The body is empty, so play on any of these sounds produces no output.
     */
    public void play() {
    }
}
