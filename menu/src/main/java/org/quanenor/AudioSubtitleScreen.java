/*
 * Drives the audio and subtitle screen by routing key and button events to the shared
 * TrackSelectionPage taken from AppContext. Entering draws the page's background and, when
 * PanelController reports this screen as already showing, highlights its current button. Up and
 * down both hand focus to a track list, while left, right and select go to the page's buttons.
 * Button types choose between leaving the menu, returning to the main menu or playing every
 * playlist in order.
 */
package org.quanenor;

public class AudioSubtitleScreen extends ScreenMenu
{
    private TrackSelectionPage panel;
    private boolean panelShown;

    public AudioSubtitleScreen() {
        this.panel = null;
        this.panelShown = false;
        this.panel = AppContext.getInstance().getTrackSelectionPage();
    }

    public final void onEnter() {
        DebugLog.log(AudioSubtitleScreen.class, "show");
        // When the controller already shows this screen, the panel is drawn only if this instance
        // has not drawn it before, and then its button highlight is restored; the other branch
        // draws and records that it did, without activating.
        if (PanelController.isShowing(this)) {
            if (!this.panelShown) {
                this.panel.drawPanel();
            }
            this.panel.activate(true);
        }
        else {
            this.panel.drawPanel();
            this.panelShown = true;
        }
    }

    public final void setSelectedType(final int selectedType) {
        if (this.panel != null) {
            this.panel.setSelectedType(selectedType);
        }
    }

    protected final void onUp() {
        // Up and down share one rule, so either key moves focus out of the buttons.
        this.onDown();
    }

    protected final void onDown() {
        // Focus goes to the audio list when it has tracks, otherwise to the subtitle list; with
        // neither, the keypress does nothing and the button keeps its state.
        if (AppContext.getInstance().getTrackSelectionPage().getAudioCount() > 0) {
            this.panel.clearSelection();
            PanelController.focusAudioList();
        }
        else if (AppContext.getInstance().getTrackSelectionPage().getSubtitleCount() > 0) {
            this.panel.clearSelection();
            PanelController.focusSubtitleList();
        }
    }

    protected final void onRight() {
        this.panel.moveRight();
    }

    protected final void onLeft() {
        this.panel.moveLeft();
    }

    protected final void onSelect() {
        this.panel.pressSelected();
    }

    protected final void onButton(final int type, final int index) {
        DebugLog.log(AudioSubtitleScreen.class, "buttonClicked(), type=" + type);
        if (type == 5) {
            PanelController.exitMenu();
            return;
        }
        if (type == 1) {
            PanelController.openMainMenu();
            return;
        }
        if (type == 0) {
            // In preview mode this button is ignored.
            if (AppContext.preview) {
                return;
            }
            // Queues every playlist in order, e.g. a playlistCount of 3 gives {0, 1, 2}.
            final int[] array = new int[AppContext.playlistCount];
            for (int i = 0; i < AppContext.playlistCount; ++i) {
                array[i] = i;
            }
            PanelController.hideMenu();
            PanelController.playPlaylists(array);
        }
    }
}
