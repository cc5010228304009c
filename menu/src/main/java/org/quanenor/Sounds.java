package org.quanenor;

/**
 * 004's menu sounds.
 */
public class Sounds extends Audio {
    public static final Sounds selectSound = new Sounds();
    public static final Sounds moveSound = new Sounds();

    public final void playInBackground() {
        play();
    }
}
