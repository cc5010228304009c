/*
 * Drives a subtitle list shown through a SubMenu, in which the last item means subtitles off. On
 * first use, show() reads the subtitle index and the on/off state from the player session, then
 * draws the list highlighted only if this menu has focus. The next and previous moves keep the
 * cursor within 0 to itemCount - 1. Select either picks a subtitle or turns subtitles off. Left
 * passes focus to the audio menu when audio tracks exist, and right leaves the menu.
 */
package org.quanenor;

public final class PlaybackMenu extends ScreenMenu {
    private TrackSelectionPage playlist = AppContext.getInstance().getTrackSelectionPage();
    private int itemCount = this.playlist.getSubtitleCount();

    public PlaybackMenu() {
        this.activeMenu = new SubMenu();
        // 99 marks a cursor that show() still has to take from the player
        this.cursor = 99;
    }

    public final void show() {
        if (this.cursor == 99) {
            this.cursor = PanelController.getSession().getSubtitleIndex();
            boolean subtitleOn = PanelController.getSession().isSubtitleOn();
            // An index at or past the last item, or subtitles being off, puts the cursor on the
            // last item, which is the off entry. With 4 items and index 5, the cursor becomes 3.
            if (this.cursor >= this.itemCount - 1 || !subtitleOn) {
                this.cursor = this.itemCount - 1;
            }

            this.activeMenu.setCursor(this.cursor);
        }

        int highlight = 0;
        if (PanelController.isFocused(this)) {
            highlight = 1;
        }

        this.activeMenu.selectItem(this.cursor, highlight);
    }

    protected final void moveNext() {
        // With a single item there is nothing to step to, so this move behaves like left.
        if (this.itemCount == 1) {
            this.moveLeft();
        } else {
            InputState.cursorSound.play();
            ++this.cursor;
            if (this.cursor > this.itemCount - 1) {
                this.cursor = this.itemCount - 1;
            }

            this.activeMenu.moveHighlight(this.cursor, 1, 1);
        }
    }

    protected final void movePrevious() {
        InputState.cursorSound.play();
        --this.cursor;
        if (this.cursor < 0) {
            this.cursor = 0;
        }

        this.activeMenu.moveHighlight(this.cursor, 1, 2);
    }

    protected final void moveRight() {
        this.unhighlight();
        PanelController.leaveMenu();
    }

    protected final void moveLeft() {
        if (AppContext.getInstance().getTrackSelectionPage().getAudioCount() != 0) {
            PanelController.stopIdleTimer();
            InputState.cursorSound.play();
            PanelController.startIdleTimer();
            // The else branch runs only when the cursor equals itemCount. It wraps the cursor to
            // the first item and keeps focus in this menu.
            if (this.cursor != this.itemCount) {
                this.unhighlight();
                PanelController.focusAudioMenu();
            } else {
                this.cursor = 0;
                this.activeMenu.selectItem(this.cursor, 1);
            }

        }
    }

    protected final void select() {
        // The item is drawn in state 2 before the session call and redrawn in state 1 after it. A
        // cursor past the last item closes the menu instead.
        this.activeMenu.selectItem(this.cursor, 2);
        if (this.cursor < this.itemCount - 1) {
            PanelController.getSession().selectSubtitle(this.cursor);
            this.activeMenu.selectItem(this.cursor, 1);
        } else if (this.cursor == this.itemCount - 1) {
            PanelController.getSession().turnSubtitleOff(this.cursor);
            this.activeMenu.selectItem(this.cursor, 1);
        } else {
            this.close();
        }

    }

    protected final void close() {
        this.activeMenu.activate(false);
        int lastCursor = this.cursor;
        this.unhighlight();
        PanelController.leaveMenu();
        // Focus is restored only when the cursor stood one past the last item at close time.
        if (lastCursor == this.itemCount) {
            PanelController.restoreFocus();
        }

    }

    private void unhighlight() {
        this.activeMenu.selectItem(this.cursor, 0);
    }

    protected final void buttonClicked(int type, int value) {
    }
}
