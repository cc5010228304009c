/*
 * Handles keys on the setup page that lists audio and subtitle tracks. Up and down leave for the
 * audio menu, or for the subtitle menu when there are no audio tracks. Left, right and select go
 * to the TrackPage, and highlight turns item codes into menu changes or playback.
 */
package org.quanenor;

public class TrackMenuController extends KeyMenu {
    private TrackPage trackView = null;
    private boolean shown = false;
    
    public TrackMenuController() {
        trackView = Config.getInstance().getSetupNode();
    }

    public final void redraw() {
        DebugLogger.log(TrackMenuController.class, "show");
        // When this menu is current, the background is drawn only if shown is still false, then
        // the buttons are painted. When it is not current, only the background is drawn, and shown
        // is marked.
        if (MenuController.isCurrent(this) == true) {
            if (shown == false) {
                trackView.drawBackground();
            }
            trackView.activate(true);
        } else {
            trackView.drawBackground();
            shown = true;
        }
    }

    public final void setSelectedIndex(int index) {
        if (trackView != null) {
            trackView.setSelectedId(index);
        }
    }

    protected final void moveUp() {
        // Up behaves like down: both leave the button row for the track menus.
        moveDown();
    }

    protected final void moveDown() {
        if (Config.getInstance().getSetupNode().getAudioCount() > 0) {
            // The button highlight is cleared before the track menu takes over. If neither list
            // has tracks, the key does nothing.
            trackView.deselect();
            MenuController.showAudioMenu();
        } else if (Config.getInstance().getSetupNode().getSubtitleCount() > 0) {
            trackView.deselect();
            MenuController.showSubtitleMenu();
        }
    }

    protected final void moveLeft() {
        trackView.moveLeft();
    }

    protected final void moveRight() {
        trackView.moveRight();
    }

    protected final void select() {
        trackView.press();
    }

    protected final void highlight(int phonyEventTarget, int identifier) {
        DebugLogger.log(TrackMenuController.class, "buttonClicked(), type=" + phonyEventTarget);

        // Code 5 shows the top menu, 1 shows the scenes menu, and 0 plays every track unless in
        // preview mode.
        if (phonyEventTarget == 5) {
            MenuController.showTopMenu();
        }
        else if (phonyEventTarget == 1) {
            MenuController.showScenesMenu();
        }
        else if (phonyEventTarget == 0) {
            if (Config.preview) {
                return;
            }
            // Plays all tracks in order: a playlistCount of 3 gives {0, 1, 2}.
            int tracks[] = new int[Config.playlistCount];

            for (int i = 0; i < Config.playlistCount; i++) {
                tracks[i] = i;
            }
            MenuController.closeMainMenu();
            MenuController.startPlaylist(tracks);
        }
    }
}
