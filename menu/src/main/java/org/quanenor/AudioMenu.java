/*
 * Drives the subtitle list of the setup page. Its entry count comes from getSubtitleCount, and the
 * last entry stands for subtitles off. The index wraps within 0..itemCount-1, and onStep receives
 * 1 while the list is focused, 0 when focus leaves, and 2 at the start of a press. Left moves
 * across to the audio list when audio tracks exist.
 */
package org.quanenor;

public final class AudioMenu extends KeyMenu
{
  private int itemCount;
  private TrackPage menu = Config.getInstance().getSetupNode();

  public AudioMenu()
  {
    this.itemCount = this.menu.getSubtitleCount();
    this.view = new SubtitleListRenderer();
    this.selectedIndex = 99;
  }

  public final void redraw()
  {
    if (this.selectedIndex == 99)
    {
      // On the first draw the index comes from the playlist, but the off entry is chosen if
      // subtitles are off or the stored index is at or past the last entry. For example, with 4
      // entries and subtitles off, the index becomes 3.
      this.selectedIndex = MenuController.getPlaylist().getSubtitleIndex();
      boolean bool = MenuController.getPlaylist().isSubtitleOn();
      // The last entry stands for "off"
      if ((this.selectedIndex >= this.itemCount - 1) || (!bool))
      {
        this.selectedIndex = (this.itemCount - 1);
      }
      this.view.setFrame(this.selectedIndex);
    }
    int i = MenuController.isCurrent(this) ? 1 : 0;
    this.view.onStep(this.selectedIndex, i);
  }

  protected final void moveDown()
  {
    if (this.itemCount == 1)
    {
      moveLeft();
      return;
    }
    Sounds.selectSound.playInBackground();
    this.selectedIndex += 1;
    if (this.selectedIndex > this.itemCount - 1)
      this.selectedIndex = 0;
    this.view.onStep(this.selectedIndex, 1);
  }

  protected final void moveUp()
  {
    Sounds.selectSound.playInBackground();
    this.selectedIndex -= 1;
    if (this.selectedIndex < 0)
      this.selectedIndex = (this.itemCount - 1);
    this.view.onStep(this.selectedIndex, 1);
  }

  protected final void moveRight()
  {
    clearFocus();
    MenuController.useSetupMenu();
  }

  protected final void moveLeft()
  {
    if (Config.getInstance().getSetupNode().getAudioCount() == 0)
      return;
    MenuController.suspendMenu();
    Sounds.selectSound.playInBackground();
    MenuController.resumeMenu();
    if (this.selectedIndex != this.itemCount)
    {
      clearFocus();
      MenuController.showAudioMenu();
    }
    else
    {
      this.selectedIndex = 0;
      this.view.onStep(this.selectedIndex, 1);
    }
  }

  protected final void select()
  {
    this.view.onStep(this.selectedIndex, 2);
    // Entries below the last pick a subtitle stream, the last entry turns subtitles off and passes
    // its own index, and any higher index closes the list.
    if (this.selectedIndex < this.itemCount - 1)
    {
      MenuController.getPlaylist().selectSubtitle(this.selectedIndex);
      this.view.onStep(this.selectedIndex, 1);
    }
    else if (this.selectedIndex == this.itemCount - 1)
    {
      MenuController.getPlaylist().disableSubtitles(this.selectedIndex);
      this.view.onStep(this.selectedIndex, 1);
    }
    else {
      hide();
    }
  }

  protected final void hide() {
    this.view.render(false);
    int i = this.selectedIndex;
    clearFocus();
    MenuController.useSetupMenu();
    if (i == this.itemCount)
      MenuController.refreshCurrent();
  }

  private void clearFocus()
  {
    this.view.onStep(this.selectedIndex, 0);
  }

  protected final void highlight(int type, int param)
  {
  }
}
