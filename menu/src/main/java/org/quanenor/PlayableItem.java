/*
 * Holds a playlist id. On play it asks PlayerController to switch to that playlist from 0 and
 * passes itself as the listener for player events.
 */
package org.quanenor;

public class PlayableItem implements PlayerEventListener {
    protected int id = 0;
    private PlayableItem next = null;

    public final void play() {

        DebugLogger.log(PlayableItem.class, "play " + id);
        PlayerController.changePlaylist(id, 0, this);
    }

    public PlayableItem(int id) {
        this.id = id;
        this.next = null;
    }

    
    public void onStart() {

    }

    public void onEndOfMedia() {

    }
}
