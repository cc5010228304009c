/*
 * Key handler for the audio track list of the setup menu, drawing through a ScrollList. selection
 * holds the chosen track, kept between 0 and count - 1 by the up and down moves. activate seeds it
 * from the session's current audio on first use, confirm writes it back, right moves on to the
 * subtitle menu when subtitles exist, and left closes the setup menu.
 */
package org.quanenor;

public final class ListController extends KeyMenuBase {
  private int index ;
  private int count ;
  private TrackSelectionPanel menuModel;
  
  public ListController() {
    index = 0;
    menuModel = AppConfig.getInstance().getSetupMenu();
    count = menuModel.getAudioCount();
    // screen and selection are inherited from KeyMenuBase.
    screen = new ScrollList();
    // 99 marks that no entry has been picked yet
    selection = 99;
  }
  
  public final void activate() {
    if (count == 0)
      return;
    if (selection == 99) {
      selection = Player.session.getCurrentAudio();
      // An out-of-range session value falls back to track 0.
      if (selection > count - 1)
        selection = 0;
      screen.setCursor(selection);
    }
    int focused = Player.isCurrentMenu(this) ? 1 : 0;
    screen.onKey(selection, focused);
  }
  
  protected final void moveDown() {
    // With a single track there is nothing to move to, so down leaves the setup menu.
    if (count == 1) {
      sendSelect();
      Player.closeSetupMenu();
      return;
    }
    Audio.moveSound.play();
    selection++;
    if (selection > count - 1)
      selection = count - 1;
    screen.onAction(selection, 1, 1);
  }
  
  protected final void moveUp() {
    Audio.moveSound.play();
    selection--;
    if (selection < 0)
      selection = 0;
    screen.onAction(selection, 1, 2);
  }
  
  protected final void moveRight() {
    if (AppConfig.getInstance().getSetupMenu().getSubtitleCount() == 0)
      return;
    Player.suspendMenu();
    Audio.moveSound.play();
    Player.resumeMenu();
    if (selection != count) {
      sendSelect();
      Player.openSubtitleMenu();
      return;
    }
    selection = 0;
    screen.onKey(selection, 1);
  }
  
  protected final void moveLeft() {
    sendSelect();
    Player.closeSetupMenu();
  }
  
  protected final void confirm() {
    screen.onKey(selection, 2);
    if (selection < count) {
      Player.session.setCurrentAudio(selection);
      screen.onKey(selection, 1);
      return;
    }
    Player.closeSetupMenu();
  }
  
  protected final void exit() {
    Player.closeSetupMenu();
  }
  
  protected final void handleAction(int action, int param) {
  }
  
  private void sendSelect() {
    // Focus 0 redraws the list without the cursor image, which ScrollList draws only for focus 1.
    screen.onKey(selection, 0);
  }
}
