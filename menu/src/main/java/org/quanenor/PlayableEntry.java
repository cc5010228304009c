/*
 * Wraps a playlist number and starts it from mark 0 through BluRayPlayer, passing itself as the
 * ScreenLifecycle whose show and hide callbacks here do nothing.
 */
package org.quanenor;

public class PlayableEntry implements ScreenLifecycle
{
    private PlayableEntry next;
    protected int index;

    public PlayableEntry(int index) {
        this.index = index;
        this.next = null;
    }

    public final void play() {
        DebugLog.log(PlayableEntry.class, "play " + this.index);
        BluRayPlayer.playPlaylistAtMark(this.index, 0, this);
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
