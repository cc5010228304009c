/*
 * Presents the playlists as scrolling video buttons built from the SceneLoader's layout, and
 * starts playback of the chosen one. The constructor configures one MenuButton and wraps it in a
 * ScrollingMenu. show() restores the cursor from the stored last video stream, and each move
 * redraws the description for the new cursor. Selecting queues either the chosen playlist alone or
 * it and every later one, depending on the play mode. The resume point and cursor are stored
 * before playback starts.
 */
package org.quanenor;

public class SelectionMenu extends ScreenMenu {
    private SceneLoader menu = null;
    private int itemCount = 0;
    private int layoutMode = 0;

    public SelectionMenu() {
        this.menu = AppContext.getInstance().getSceneLoader();
        this.itemCount = AppContext.playlistCount;
        this.layoutMode = this.menu.getMode();
        // The button index is 0 when the loader's mode is 1, and 1 for any other mode.
        MenuButton button;
        (button = new MenuButton()).setIndex(this.layoutMode == 1 ? 0 : 1);
        button.setBounds(this.menu.getVideoFrame());
        button.setTop(this.menu.getItemHeight());
        button.setWidth(this.menu.getVisibleCount());
        button.setHeight(AppContext.playlistCount);
        button.setRenderer(this.menu.videoView);
        button.setSegments(this.menu.getVideos());
        button.setSelected(true);
        button.setNormalImage(this.menu.getSelectImage());
        button.setHighlightImage(this.menu.getDescriptionImage());
        button.setHighlightBounds(this.menu.getDescriptionBounds());
        button.setClipBounds(this.menu.getSelectBounds());
        this.activeMenu = new ScrollingMenu(button);
    }

    public final void show() {
        this.menu.drawBackground();
        this.cursor = TrackIndexer.getLastVideoStream();
        this.activeMenu.setCursor(this.cursor);
        this.activeMenu.selectItem(this.cursor, 1);
        DebugLog.getInstance(); DebugLog.log(SelectionMenu.class, "show");
        this.menu.drawDescription(this.cursor);
    }

    public final void setSelection(int type) {
    }

    public final void close() {
        DebugLog.getInstance(); DebugLog.log(SelectionMenu.class, "close()");
        DisplayManager.clearArea(0, 0, AppContext.resolutionX, AppContext.resolutionY);
    }

    /**
     * The next and previous moves reuse right and left, and they do nothing when there is exactly
     * one playlist.
     */
    protected final void moveNext() {
        if (this.itemCount != 1) {
            this.moveRight();
        }
    }

    protected final void movePrevious() {
        if (this.itemCount != 1) {
            this.moveLeft();
        }
    }

    protected final void moveRight() {
        // Both branches play the cursor sound and clamp the cursor to 0..itemCount - 1, even when
        // it is already at the end. They differ only in the direction code: 4 in layout mode 0, 1
        // otherwise.
        if (this.layoutMode == 0) {
            InputState.cursorSound.play();
            ++this.cursor;
            if (this.cursor > this.itemCount - 1) {
                this.cursor = this.itemCount - 1;
            }

            this.activeMenu.moveHighlight(this.cursor, 1, 4);
        } else {
            InputState.cursorSound.play();
            ++this.cursor;
            if (this.cursor > this.itemCount - 1) {
                this.cursor = this.itemCount - 1;
            }

            this.activeMenu.moveHighlight(this.cursor, 1, 1);
        }

        this.menu.drawDescription(this.cursor);
    }

    protected final void moveLeft() {
        // Same clamping toward 0. The direction code is 3 in layout mode 0 and 2 otherwise.
        if (this.layoutMode == 0) {
            InputState.cursorSound.play();
            --this.cursor;
            if (this.cursor < 0) {
                this.cursor = 0;
            }

            this.activeMenu.moveHighlight(this.cursor, 1, 3);
        } else {
            InputState.cursorSound.play();
            --this.cursor;
            if (this.cursor < 0) {
                this.cursor = 0;
            }

            this.activeMenu.moveHighlight(this.cursor, 1, 2);
        }

        this.menu.drawDescription(this.cursor);
    }

    protected final void select() {
        // The loader maps the cursor to a playlist number, and the result is handled as a type-6
        // button press.
        this.buttonClicked(6, this.menu.getPlaylist(this.cursor));
    }

    protected final void buttonClicked(int type, int playlist) {
        DebugLog.getInstance(); DebugLog.log(SelectionMenu.class, "buttonClicked(), type = " + type);
        if (type == 6) {
            if (AppContext.preview) {
                return;
            }

            int[] playlists;
            if (AppContext.playMode == 1) {
                (playlists = new int[1])[0] = playlist;
            } else {
                // queue the chosen playlist and every one after it
                playlists = new int[AppContext.playlistCount - playlist];
                // With 5 playlists and playlist 2 chosen, the array has 3 slots, filled with 2, 3
                // and 4.
                int current = playlist;

                for(int slot = 0; current < AppContext.playlistCount; ++slot) {
                    playlists[slot] = current;
                    ++current;
                }
            }

            PanelController.prepareForPlayback();
            // The resume point is the playlist number plus one, so playlist 0 stores 1. The cursor
            // is saved so that show() can restore it later.
            TrackIndexer.setResumePoint(playlist + 1);
            TrackIndexer.setLastVideoStream(this.cursor);
            PanelController.playPlaylists(playlists);
        }

    }
}
