package org.quanenor;

/**
 * Xlet entry point: initXlet reads the resume register to pick a start option, startXlet builds
 * the menu or starts playback from it.
 */
public class MenuTo
  implements javax.tv.xlet.Xlet
{
  private MenuController controller;
  private int option;
  private static javax.tv.xlet.XletContext xletContext;
  private static Class menuToClass;

  public MenuTo()
  {
    this.option = 0;
    Log.setDebugLevel(40);
  }

  public void initXlet(javax.tv.xlet.XletContext paramXletContext)
    throws javax.tv.xlet.XletStateChangeException
  {
    try
    {
      System.out.println("initXlet !!!!!");

      Config localConfig = Config.getInstance();
      // A failed config load returns without throwing, so the xlet context is never stored and
      // startXlet later runs with a null context.
      if (!localConfig.load())
      {
        return;
      }

      Screen.initScreen(Config.resolutionX, Config.resolutionY);

      int i = ResumeRegister.getResume();
      // The register is read once and then cleared, so the value only affects this launch.
      ResumeRegister.setResume(0);

      DebugLogger.getInstance();
      DebugLogger.log(menuToClass == null ? (menuToClass = classForName("org.quanenor.MenuTo")) : menuToClass, "GPR 100 is:" + i);
      // Only this exact register value gives option 0 (play all playlists); every other value,
      // zero included, gives option 1 (show the menu).
      if (i == 64176)
        this.option = 0;
      else {
        this.option = 1;
      }

      Log.log(menuToClass == null ? (menuToClass = classForName("org.quanenor.MenuTo")) : menuToClass, "Op: " + this.option);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      throw new javax.tv.xlet.XletStateChangeException();
    }
    // Stored only after the try succeeds; an exception before this point leaves xletContext unset.
    xletContext = paramXletContext;
  }

  public void startXlet()
    throws javax.tv.xlet.XletStateChangeException
  {
    try
    {
      DebugLogger.getInstance();
      DebugLogger.log(menuToClass == null ? (menuToClass = classForName("org.quanenor.MenuTo")) : menuToClass, "startXlet");
      Screen.showScene();
      Config localConfig = Config.getInstance();
      // If scene parsing fails, startXlet returns without a controller or a player.
      if (!localConfig.parseScenes())
        return;
      this.controller = new MenuController(xletContext);

      // Passes 0 when there is no menu and 99 otherwise, along with the scene state.
      PlayerController.initialise(Config.noMenu ? 0 : 99, MenuController.getSceneState());
      MenuController.getPlaylist().prepare();
      if (Config.noMenu)
      {
        // Playlist indices 0..playlistCount-1 in order, e.g. a count of 3 gives {0, 1, 2}.
        int[] arrayOfInt1 = new int[Config.playlistCount];
        for (int k = 0; k < Config.playlistCount; k++)
        {
          arrayOfInt1[k] = k;
        }
        MenuController.closeMainMenu();
        MenuController.startPlaylist(arrayOfInt1);
      }
      else
      {
        int k;
        if (this.option == 1)
        {
          Screen.addKeyListener(this.controller);
          // This reads the register again after initXlet set it to 0, so it is non-zero only if
          // something wrote it in between.
          if ((k = ResumeRegister.getResume()) != 0)
            MenuController.showSceneMenuAt(k);
          else
            Screen.showScene();
        }
        else if (this.option == 0)
        {
          int[] arrayOfInt2 = new int[Config.playlistCount];
          for (int i = 0; i < Config.playlistCount; i++)
          {
            arrayOfInt2[i] = i;
          }
          MenuController.startPlaylist(arrayOfInt2);
        }
        else if (this.option == 2)
        {
          // Option 2 is never set in this class; if it were, the status register value would be
          // used as the single title index.
          int j = TrackRegisters.getStatusRegister();
          DebugLogger.getInstance();
          DebugLogger.log(menuToClass == null ? (menuToClass = classForName("org.quanenor.MenuTo")) : menuToClass, "Title no: " + j);
          int[] arrayOfInt3 = new int[1];
          arrayOfInt3[0] = j;

          MenuController.startPlaylist(arrayOfInt3);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      throw new javax.tv.xlet.XletStateChangeException();
    }
  }

  public void pauseXlet()
  {
    PlayerController.terminate();
    // Listener removal comes before hiding, so no key events reach the controller while the scene
    // is hidden.
    Screen.removeKeyListener(this.controller);
    Screen.hideScene();
  }

  public void destroyXlet(boolean paramBoolean)
    throws javax.tv.xlet.XletStateChangeException
  {
    PlayerController.terminate();
    Screen.releaseScene();
    Painter.dispose();
    MenuController.clearMenus();
    AudioTrack.resetTracker();
    System.gc();
    this.controller = null;
  }

  /**
   * Class lookup helper; a missing class becomes a NoClassDefFoundError instead of a checked
   * exception.
   */
  static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
