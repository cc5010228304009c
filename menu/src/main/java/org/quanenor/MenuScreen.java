/*
 * Key handler for the root Menu from AppConfig: it forwards each move and confirm to that menu and
 * maps menu actions to player calls. Only setIndex tolerates a null menu, which happens when
 * menuMode is 1 or no root tag was loaded.
 */
package org.quanenor;

public class MenuScreen extends KeyMenuBase {
  private Menu menu;
  
  public MenuScreen() {
    menu = null;
    menu = AppConfig.getInstance().getRootMenu();
  }
  
  public final void activate() {
    Audio.enterSound.play();
    menu.update(true);
  }
  
  public final void setIndex(int index) {
    if (menu != null) {
      menu.setIndex(index);
    }
  }
  
  public final void exit() {
    Log.log(MenuScreen.class, "close()");
    Display.clearArea(0, 0, AppConfig.resolutionX, AppConfig.resolutionY);
  }
  
  public final void moveUp() {
    menu.moveUp();
  }
  
  public final void moveDown() {
    menu.moveDown();
  }
  
  public final void moveLeft() {
    menu.moveLeft();
  }
  
  public final void moveRight() {
    menu.moveRight();
  }
  
  public final void confirm() {
    menu.confirm();
  }
  
  // 0 = play all playlists, 1 = scene menu, 2 = setup menu
  protected final void handleAction(int action, int param) {
    if (action == 2) {
      Player.openSetupMenu();
    } else if (action == 1) {
      Player.openSceneMenu();
    } else if (action == 0) {
      if (AppConfig.preview) {
        return;
      }
      // Queues every playlist in order, e.g. a playlistCount of 3 gives {0, 1, 2}, and starts
      // playback from the first; preview mode skips this.
      int[] playlists = new int[AppConfig.playlistCount];
      for (int i = 0; i < AppConfig.playlistCount; i++) {
        playlists[i] = i;
      }
      Player.closeMainMenu();
      Player.updateStreams(playlists);
      Navigator.playFrom(0);
    }
  }
}
