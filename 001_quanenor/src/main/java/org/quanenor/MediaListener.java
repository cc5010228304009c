package org.quanenor;

public class MediaListener extends PlayableEntry {
    private int position = 1;

    public MediaListener() {
        // Passes 99 to the PlayableEntry constructor.
        super(99);
    }

    public final void onShow() {
        DebugLog.getInstance(); DebugLog.log(MediaListener.class, "OnMediaStart() --- x:" + this.position);
        // The start callback runs only once until the started flag is cleared.
        if (!PanelController.isMediaStarted()) {
            PanelController.setMediaStarted(true);
            PanelController.onMediaStarted();
        }
    }

    public final void onHide() {
        DebugLog.getInstance(); DebugLog.log(MediaListener.class, "onMediaEnd() --- x:" + this.position);
        // Calls play() on the entry again before reporting the end.
        this.play();
        PanelController.onMediaEnded();
    }
}
