package org.quanenor;

/**
 * A playable item identified by its playlist index; the lifecycle hooks do nothing here.
 */
public class PlayableEntry implements ScreenLifecycle
{
    private PlayableEntry next;
    protected int index;
    private static Class playableEntryClass;

    public PlayableEntry(int index) {
        this.index = index;
        this.next = null;
    }

    public final void play() {
        DebugLog.getInstance();
        DebugLog.log(playableEntryClass == null ? (PlayableEntry.playableEntryClass = loadClass("org.quanenor.PlayableEntry")) : PlayableEntry.playableEntryClass, "play " + this.index);
        // Starts the playlist numbered by index at mark 0, passing this entry as the callback
        // target.
        BluRayPlayer.playPlaylistAtMark(this.index, 0, this);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
