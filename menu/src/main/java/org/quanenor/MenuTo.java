/*
 * Xlet entry point of the menu application. initXlet loads the configuration, sets up the display
 * and uses the register value to decide how to start. startXlet builds the Player and either plays
 * streams directly or opens the menu with key input. pauseXlet and destroyXlet undo those steps.
 */
package org.quanenor;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

public class MenuTo implements Xlet
{
    private Player player;
    private static XletContext context;
    private int option = 0;
    private int gpr100;

    public MenuTo()
    {
        Timing.setDelay(40);
    }

    public void initXlet(XletContext context) throws XletStateChangeException {
        try
        {
            System.out.println("initXlet !!!!!");

            // The configuration must load before Display.init, which uses its resolution; if
            // loading fails, initialization aborts.
            if (!AppConfig.getInstance().loadConfig())
            {
                throw new XletStateChangeException();
            }

            Display.init(AppConfig.resolutionX, AppConfig.resolutionY);

            // The value is read once, then reset to 0 so the next launch does not see it.
            gpr100 = Navigator.readGpr();

            //Set gpr100 to 0
            Navigator.writeGpr(0);

            Log.separator();
            Log.print(MenuTo.class, "GPR 100 is:" + gpr100);

            // 64176 selects option 0 (play all streams). Any other value, 0 included, selects
            // option 1 (open the menu).
            if (gpr100 == 64176)
            {
                option = 0;
            }
            else
            {
                option = 1;
            }
            Timing.print(MenuTo.class, "Op: " + option);

        } 
        catch (Exception e)
        {
            // Any failure above, including the config check, surfaces as XletStateChangeException.
            // As a result, context is stored only after full success.
            e.printStackTrace();
            throw new XletStateChangeException();
        }

        this.context = context;
    }

    public void startXlet() throws XletStateChangeException 
    {
        try {
            Log.separator();
            Log.print(MenuTo.class, "startXlet");

            Display.show();

            // If the menus fail to load, start returns quietly with the scene shown but no Player
            // built.
            if (!AppConfig.getInstance().loadMenus())
                return;

            player = new Player(context);

            // The monitor gets 0 when no menu is configured and 99 otherwise.
            Monitor.start(AppConfig.noMenu ? 0 : 99, Player.getOverlay());

            Player.getSession().start();

            // noMenu overrides the option: all playlists play and no key listener is added.
            if (AppConfig.noMenu)
            {
                int[] streams = new int[AppConfig.playlistCount];
                for(int i = 0; i < AppConfig.playlistCount; i++)
                {
                    streams[i] = i;
                }

                Player.closeMainMenu();
                Player.updateStreams(streams);
            }
            else if (option == 1)
            {
                //open menu from gpr100
                Display.addKeyListener(player);
                // The register was cleared during init, so the value read there is used. Menu mode 1
                // has no scenes menu: its video list opens at the video of GPR 108.
                int selection = gpr100;

                if (selection != 0 && AppConfig.menuMode != 1)
                {
                    Player.selectScene(selection);
                }
                else
                {
                    Display.show();
                }
            }
            else if (option == 0)
            {
                //play all streams
                int[] streams = new int[AppConfig.playlistCount];
                for(int i = 0; i < AppConfig.playlistCount; i++)
                {
                    streams[i] = i;
                }

                // Option 0 plays everything without registering the key listener.
                Player.updateStreams(streams);
            }
            else if (option == 2)
            {
                //play a single title
                int titleNo = StreamPreference.getTitleNo();

                Log.separator();
                Log.print(MenuTo.class, "Title no: " + titleNo);

                int[] streams = new int[1];
                streams[0] = titleNo;
                Player.updateStreams(streams);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new XletStateChangeException();
        }
    }

    public void pauseXlet() 
    {
        Monitor.stop();

        // Removing the listener and disposing the screen graphics here is balanced by startXlet,
        // which calls Display.show again.
        Display.removeKeyListener(player);
        Display.hide();
    }

    public void destroyXlet(boolean allowed) throws XletStateChangeException
    {
        Monitor.stop();
        // The display is released before the image cache is cleared and the player is dropped.
        Display.release();
        Gfx.release();
        Player.resetMenus();

        ImageLoader.clear();

        System.gc();

        player = null;
    }
}
