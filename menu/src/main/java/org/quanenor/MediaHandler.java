package org.quanenor;

/**
 * A playable item: onMediaStart and onMediaEnd are its names for the player's start and end
 * of media, and finish plays it again.
 */
public class MediaHandler extends PlayableItem {
    public MediaHandler(int id) {
        super(id);
    }

    /**
     * Subclasses override onMediaStart and onMediaEnd rather than these two.
     */
    public void onStart() {
        onMediaStart();
    }

    public void onEndOfMedia() {
        onMediaEnd();
    }

    public void onMediaStart() {
    }

    public void onMediaEnd() {
    }

    /**
     * finish is final, so every subclass replays the item the same way.
     */
    public final void finish() {
        play();
    }
}
