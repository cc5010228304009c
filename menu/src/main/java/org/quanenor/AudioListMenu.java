/*
 * Drives the audio track list of the setup page. Arrow keys move a selected index that wraps
 * within the track count, and each change is passed to a CarouselAnimator through onStep. The
 * second onStep argument is 1 while the list has focus, 0 when focus leaves, and 2 at the start of
 * a press. Choosing an entry switches the playlist's audio, and left, hide or a one-entry list
 * returns control to the setup menu.
 */
package org.quanenor;

public class AudioListMenu extends KeyMenu
{
  private int counter = 0;
  private int count;
  private TrackPage menuModel = Config.getInstance().getSetupNode();

  public AudioListMenu()
  {
    this.count = this.menuModel.getAudioCount();
    this.view = new CarouselAnimator();
    // 99 marks the index as not yet read, so the first redraw loads it from the playlist.
    this.selectedIndex = 99;
  }

  public final void redraw()
  {
    if (this.count == 0)
      return;
    if (this.selectedIndex == 99)
    {
      this.selectedIndex = MenuController.getPlaylist().getAudioIndex();
      // An out-of-range stored index falls back to 0; for example, 5 with 3 tracks becomes 0.
      if (this.selectedIndex > this.count - 1)
        this.selectedIndex = 0;
      this.view.setFrame(this.selectedIndex);
    }
    int i = MenuController.isCurrent(this) ? 1 : 0;
    this.view.onStep(this.selectedIndex, i);
  }

  protected final void moveDown()
  {
    // With one track there is nothing to scroll, so down leaves the list instead of wrapping.
    if (this.count == 1)
    {
      clearFocus();
      MenuController.useSetupMenu();
      return;
    }
    Sounds.selectSound.playInBackground();
    this.selectedIndex += 1;
    if (this.selectedIndex > this.count - 1)
      this.selectedIndex = 0;
    this.view.onStep(this.selectedIndex, 1);
  }

  protected final void moveUp()
  {
    DebugLogger.log(AudioListMenu.class, "doUp()");
    Sounds.selectSound.playInBackground();
    this.selectedIndex -= 1;
    if (this.selectedIndex < 0)
      this.selectedIndex = (this.count - 1);
    this.view.onStep(this.selectedIndex, 1);
  }

  protected final void moveRight()
  {
    if (Config.getInstance().getSetupNode().getSubtitleCount() == 0)
      return;
    MenuController.suspendMenu();
    Sounds.selectSound.playInBackground();
    MenuController.resumeMenu();
    if (this.selectedIndex != this.count)
    {
      clearFocus();
      MenuController.showSubtitleMenu();
    }
    else
    {
      this.selectedIndex = 0;
      this.view.onStep(this.selectedIndex, 1);
    }
  }

  protected final void moveLeft()
  {
    clearFocus();
    MenuController.useSetupMenu();
  }

  protected final void select()
  {
    this.view.onStep(this.selectedIndex, 2);
    if (this.selectedIndex < this.count)
    {
      MenuController.getPlaylist().selectAudio(this.selectedIndex);

      this.view.onStep(this.selectedIndex, 1);
    }
    else
    {
      MenuController.useSetupMenu();
    }
  }

  protected final void hide() {
    MenuController.useSetupMenu();
  }

  private void clearFocus()
  {
    this.view.onStep(this.selectedIndex, 0);
  }

  protected final void highlight(int type, int param)
  {
  }
}
