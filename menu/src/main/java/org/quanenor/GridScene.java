/*
 * Drives the playlist menu screen from the layout held by VideoMenuScene. The constructor copies
 * that layout into a ScrollingList and picks a navigation strategy. Arrow keys go through that
 * strategy to the move methods, which clamp the inherited selected index and update the list.
 * Enter either exits through the home button or starts playback of the chosen playlist. Before
 * playback the selection is saved to Navigator, and show restores it next time.
 */
package org.quanenor;

public class GridScene extends KeyMenuBase
{
    protected VideoMenuScene videoMenu = null;
    protected int itemCount = 0;

    /**
     * Copied from the video menu. 0 is the thumbnail layout and 1 the list layout; the mode
     * decides which arrow keys move the selection and which toggle the home button.
     */
    protected int mode = 0;
    /**
     * True while focus is on the home button. Enter then exits, and GridNavigator ignores arrow
     * moves.
     */
    protected boolean homeButtonSelected = false;

    private NavigationHandler navigator = null;

    public GridScene()
    {
        videoMenu = AppConfig.getInstance().getPlaylistMenu();
        itemCount = AppConfig.playlistCount;
        mode = videoMenu.getMode();

        MenuItem list = new MenuItem();
        // The list's index is 0 in list mode and 1 in any other mode.
        list.setIndex(mode == 1 ? 0 : 1);
        list.setBounds(videoMenu.getVideoFrame());
        list.setColumn(videoMenu.getItemHeight());
        list.setRow(videoMenu.getVisibleItems());
        list.setDepth(AppConfig.playlistCount);
        list.setMenu(videoMenu.videoPanel);
        list.setItems(videoMenu.getVideos());
        list.setEnabled(true);
        list.setNormalImage(videoMenu.getFocusImage());
        list.setFocusImage(videoMenu.getSelectImage());
        list.setSelectedBounds(videoMenu.getSelectBounds());
        list.setFocusBounds(videoMenu.getFocusBounds());
        list.setOrder(videoMenu.getArrowMode());

        this.list = new ScrollingList(list);
        
        // GridNavigator is built only when a highlighter exists. This matters because only
        // GridNavigator calls toggleHomeButton, and that method draws through the highlighter.
        if (videoMenu.hasHighlighter())
        {
            navigator = new GridNavigator();
        }
        else
        {
            navigator = new ListNavigator();
        }
    }

    public final void show()
    {
        videoMenu.drawBackground();

        homeButtonSelected = false;
        //Get last selected title
        selected = Navigator.getSelection();
        // onKey with 1 is the same call toggleHomeButton makes when focus returns to the list.
        list.setCursor(selected);
        list.onKey(selected, 1);

        Log.separator();
        Log.print(GridScene.class, "show");

        // Drawn after the background so the background does not cover it.
        videoMenu.drawDescription(selected);
    }

    public final void selectItem(int index)
    {
    }

    public final void close()
    {
        Log.separator();
        Log.print(GridScene.class, "close()");
        Display.clearArea(0, 0, AppConfig.resolutionX, AppConfig.resolutionY);
    }

    protected final void moveDown()
    {
        Audio.click.play();

        // Advances and clamps to the last item; with 5 items, selected 4 stays 4 and onAction is
        // still called with it. The third argument tells the list which of the four moves happened
        // (1 to 4).
        selected++;
        if (selected > itemCount - 1)
            selected = itemCount - 1;

        list.onAction(selected, 1, 1);
    }

    protected final void moveUp()
    {
        Audio.click.play();

        // Steps back and clamps at 0, so the first item stays selected. moveLeft does the same and
        // differs only in the direction code.
        selected--;
        if (selected < 0)
            selected = 0;

        list.onAction(selected, 1, 2);
    }

    protected final void moveLeft()
    {
        Audio.click.play();

        selected--;
        if (selected < 0)
            selected = 0;

        list.onAction(selected, 1, 3);
    }

    protected final void moveRight()
    {
        Audio.click.play();

        selected++;
        if (selected > itemCount - 1)
            selected = itemCount - 1;

        list.onAction(selected, 1, 4);
    }

    protected final void onUp()
    {
        navigator.up();
    }

    protected final void onDown()
    {
        navigator.down();
    }

    protected final void onRight()
    {
        navigator.right();
    }

    protected final void onLeft()
    {
        navigator.left();
    }

    protected final void onEnter()
    {
        Log.separator();
        Log.print(GridScene.class, "doEnter(), selection = " + selected + " homeButtonSelecttion = " + homeButtonSelected);
        // The home button takes priority over the list. Type 5 exits, and type 6 plays the
        // playlist mapped to the selected video.
        if (homeButtonSelected)
        {
            buttonClicked(5, -1);
        }
        else
        {
            buttonClicked(6, videoMenu.getPlaylistId(selected));
        }
    }

    protected final void buttonClicked(int type, int playlist_id)
    {
        Log.separator();
        Log.print(GridScene.class, "buttonClicked(), type = " + type + " playelist_id = " + playlist_id);
        if (type == 6)
        {
            if (AppConfig.preview)
            {
                // In preview mode play requests are ignored.
                return;
            }

            int[] playlists = null;
            // playMode 1 plays only the chosen playlist. Otherwise playback runs from it to the
            // last one; playlistCount 5 and id 2 give {2, 3, 4}.
            if (AppConfig.playMode == 1)
            {
                playlists = new int[1];
                playlists[0] = playlist_id;
            }
            else
            {
                playlists = new int[AppConfig.playlistCount - playlist_id];
                int j = 0;
                for (int i = playlist_id; i < AppConfig.playlistCount; i++)
                {
                    playlists[j] = i;
                    j++;
                }
            }

            Player.closeMainMenu();
            // Writes the id plus one through Navigator, then saves the list position that show
            // restores.
            Navigator.writeGpr(playlist_id + 1);
            Navigator.setSelection(selected);
            Player.updateStreams(playlists);
        }
        else if (type == 5)
        {
            Player.exitMenu();
        }
    }

    static void toggleHomeButton(GridScene grid)
    {
        // Moving onto the home button first releases the list item (onKey 0), then draws
        // highlighter state 1; moving back reverses both steps. The flag flips only after the
        // drawing.
        if (!grid.homeButtonSelected)
        {
            grid.list.onKey(grid.selected, 0);
            grid.videoMenu.selectItem(1);
        }
        else
        {
            grid.videoMenu.selectItem(0);
            grid.list.onKey(grid.selected, 1);
        }

        grid.homeButtonSelected = !grid.homeButtonSelected;
    }

    /**
     * Interface for behavior of navigator.
     * <br/>
     * @see GridNavigator
     * @see ListNavigator
     * @see GridScene#onUp()
     * @see GridScene#onDown()
     * @see GridScene#onLeft()
     * @see GridScene#onRight()
     */
    interface NavigationHandler
    {
        /**
         * Invoked when a MoveUp key event occurs.
         */
        void up();

        /**
         * Invoked when a MoveDown key event occurs.
         */
        void down();

        /**
         * Invoked when a MoveRight key event occurs.
         */
        void right();

        /**
         * Invoked when a MoveLeft key event occurs.
         */
        void left();
    }

    final class GridNavigator implements NavigationHandler
    {
        private final GridScene owner;

        GridNavigator()
        {
            owner = GridScene.this;
        }

        public final void up()
        {
            // Thumbnail mode (0): up and down toggle the home button, and left and right move.
            // List mode (1): the reverse. Moves are ignored while the home button has focus or
            // when there is a single item.
            if (owner.mode == 0)
            {
                GridScene.toggleHomeButton(owner);
            }
            else
            {
                if (owner.homeButtonSelected)
                    return;

                if (owner.itemCount == 1)
                    return;

                // In list mode, up calls moveDown, which raises the index by one. The description
                // of the new selection is then redrawn.
                owner.moveDown();
                owner.videoMenu.drawDescription(selected);
            }
        }

        public final void down()
        {
            if (owner.mode == 0)
            {
                GridScene.toggleHomeButton(owner);
            }
            else
            {
                if (owner.homeButtonSelected)
                    return;

                if (owner.itemCount == 1)
                    return;

                // Here down calls moveUp, which lowers the index by one.
                owner.moveUp();
                owner.videoMenu.drawDescription(selected);
            }
        }

        public final void right()
        {
            if (owner.mode == 1)
            {
                GridScene.toggleHomeButton(owner);
            }
            else
            {
                if (owner.homeButtonSelected)
                    return;

                if (owner.itemCount == 1)
                    return;

                owner.moveRight();
                owner.videoMenu.drawDescription(selected);
            }
        }

        public final void left()
        {
            if (owner.mode == 1)
            {
                GridScene.toggleHomeButton(owner);
            }
            else
            {
                if (owner.homeButtonSelected)
                    return;

                if (owner.itemCount == 1)
                    return;

                owner.moveLeft();
                owner.videoMenu.drawDescription(selected);
            }
        }
    }

    final class ListNavigator implements NavigationHandler
    {
        private final GridScene owner;

        ListNavigator()
        {
            owner = GridScene.this;
        }

        /**
         * Without a highlighter there is no home button. In either mode, up and right advance the
         * selection, and down and left go back.
         */
        public final void up()
        {
            if (owner.itemCount == 1)
                return;
            right();
        }

        public final void down()
        {
            if (owner.itemCount == 1)
                return;
            left();
        }

        public final void right()
        {
            // moveRight and moveDown both increment; the mode only picks the direction code sent
            // to the list. If this is called directly with one item, the clamp keeps the selection
            // at 0.
            if (owner.mode == 0)
                owner.moveRight();
            else
                owner.moveDown();
            owner.videoMenu.drawDescription(selected);
        }

        public final void left()
        {
            if (owner.mode == 0)
                owner.moveLeft();
            else
                owner.moveUp();
            owner.videoMenu.drawDescription(selected);
        }
    }
}
