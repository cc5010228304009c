/*
 * Runs the setup screen held in a TrackSelectionPanel. Left, right and Enter are passed to the
 * panel, while up and down leave for the audio or subtitle menu. buttonClicked maps button types
 * to exiting, opening the scenes menu or playing every playlist.
 */
package org.quanenor;

public class MenuScene extends KeyMenuBase {

    private TrackSelectionPanel menu = null;

    private boolean shown = false;

    public MenuScene()
    {
        menu = AppConfig.getInstance().getSetupMenu();
    }

    public final void show()
    {
        Log.separator();
        Log.print(MenuScene.class, "show");

        // If this scene is already Player's current menu, it is drawn only when it has never been
        // drawn here, then reactivated. Otherwise it is drawn and marked shown.
        if (Player.isCurrentMenu(this))
        {
            if (!shown)
            {
                menu.draw();
            }

            menu.setActive(true);
        }
        else
        {
            menu.draw();
            shown = true;
        }
    }

    public final void selectItem(int item)
    {
        if (menu != null)
            menu.selectItem(item);
    }

    protected final void onDown()
    {
        onUp();
    }

    protected final void onUp()
    {
        // The audio menu is chosen whenever any audio track exists. With neither audio nor
        // subtitles the key does nothing.
        if (AppConfig.getInstance().getSetupMenu().getAudioCount() > 0)
        {
            menu.clearSelection();
            Player.openAudioMenu();
        }
        else if (AppConfig.getInstance().getSetupMenu().getSubtitleCount() > 0)
        {
            menu.clearSelection();
            Player.openSubtitleMenu();
        }
    }

    protected final void onRight()
    {
        menu.moveRight();
    }

    protected final void onLeft()
    {
        menu.moveLeft();
    }

    protected final void onEnter()
    {
        menu.play();
    }

    protected final void buttonClicked(int type, int playlist)
    {
        Log.separator();
        Log.print(MenuScene.class, "buttonClicked(), type=" + type);

        if (type == 5)
        {
            Player.exitMenu();
        }
        else if (type == 1)
        {
            Player.showScenesMenu();
        }
        else if (type == 0)
        {
            if (AppConfig.preview)
            {
                return;
            }

            int[] ps = null;
            // Plays all playlists in order; 3 playlists give {0, 1, 2}.
            ps = new int[AppConfig.playlistCount];
            for (int i=0; i < AppConfig.playlistCount; i ++)
            {
                ps[i] = i;
            }

            Player.closeMainMenu();
            Player.updateStreams(ps);
        }
    }
}
