/*
 * Menu sounds, where playInBackground calls play.
 */
package org.quanenor;

/**
 * Menu sounds.
 */
public class Sounds extends Audio {
    public static final Sounds selectSound = new Sounds();
    public static final Sounds moveSound = new Sounds();

    public final void playInBackground() {
        play();
    }
}
