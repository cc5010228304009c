/*
 * Shows one page of the scenes menu at a time. The page is taken from the PlaylistGroup by the
 * inherited selected index, and arrow keys and Enter go to that page. Buttons step to a
 * neighbouring page, exit, or start playback from a playlist.
 */
package org.quanenor;

public class PlaylistScene extends KeyMenuBase
{
    private PlaylistGroup playlists = null;
    private Menu current = null;

    public PlaylistScene()
    {
        super();
        playlists = AppConfig.getInstance().getSceneMenu();
    }

    protected final void show()
    {
        // Activates the page at selected. selectItem looks the page up the same way before passing
        // on the button.
        current = playlists.get(selected);
        current.setActive(true);
    }

    public final void selectItem(int selectedItem)
    {
        current = playlists.get(selected);
        if (current != null)
        {
            current.handleButton(selectedItem);
        }
    }

    protected final void onRight()
    {
        // Only the right arrow plays the click sound.
        Audio.click.play();

        if (current != null)
            current.moveRight();
    }

    protected final void onLeft()
    {
        if (current != null)
            current.moveLeft();
    }

    protected final void onDown()
    {
        if (current != null)
            current.moveDown();
    }

    protected final void onUp()
    {
        if (current != null)
            current.moveUp();
    }

    protected final void onEnter()
    {
        if (current != null)
            current.confirm();
    }
    
    private void selectPrevious()
    {
        if (current == null)
            return;

        Menu menu = null;
        // Searches linearly for the page whose own index is one lower; pages are matched by
        // getIndex, not by position in the group. If nothing matches, the current page stays
        // active.
        for (int i = 0; i < playlists.size(); i ++)
        {
            menu = playlists.get(i);
            if (menu.getIndex() == current.getIndex() - 1)
            {
                current.setActive(false);
                current = menu;
                current.setActive(true);
                return;
            }
        }
    }
    
    private void selectNext()
    {
        if (current == null)
            return;
        Menu menu = null;
        for (int i = 0; i < playlists.size(); i ++)
        {
            menu = playlists.get(i);
            if (menu.getIndex() == current.getIndex() + 1)
            {
                current.setActive(false);
                current = menu;
                current.setActive(true);
                return;
            }
        }
    }

    protected final void buttonClicked(int type, int playlist)
    {
        Log.separator();
        Log.print(PlaylistScene.class, "buttonClicked(), type = " + type);

        if (type == 3)
        {
            selectPrevious();
        }
        else if (type == 4)
        {
            selectNext();
        }
        else if (type == 5)
        {
            Player.exitMenu();
        }
        else if (type == 1)
        {
            // Type 1 behaves like type 4 and moves to the next page.
            selectNext();
        }
        else if (type == 6)
        {
            if (AppConfig.preview)
            {
                return;
            }

            int[] ps = null;
            // Same stream choice as in GridScene: playMode 1 plays only this playlist; otherwise 4
            // playlists and playlist 1 give {1, 2, 3}. Unlike GridScene, no selection is saved.
            if (AppConfig.playMode == 1)
            {
                ps = new int[1];
                ps[0] = playlist;
            }
            else
            {
                ps = new int[AppConfig.playlistCount - playlist];
                int j = 0;
                for (int i = playlist; i < AppConfig.playlistCount; i ++)
                {
                    ps[j] = i;
                    j ++;
                }
            }

            Player.closeMainMenu();
            Navigator.writeGpr(playlist + 1);
            Player.updateStreams(ps);
        }
    }
}
