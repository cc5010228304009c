/*
 * Main menu that forwards arrow and select keys to the root page and turns the page's highlight
 * callbacks into actions. Type 2 opens setup, type 1 opens scenes, and type 0 starts every
 * playlist unless in preview mode.
 */
package org.quanenor;

public class TopMenu extends KeyMenu
{
  private Page panel = null;

  public TopMenu() {
    this.panel = Config.getInstance().getRootNode(); }

  public final void redraw() {
    Sounds.moveSound.playInBackground();
    this.panel.activate(true);
  }

  public final void setSelectedIndex(int id)
  {
    if (this.panel != null)
      this.panel.setSelectedId(id);
  }

  public final void hide()
  {
    DebugLogger.log(TopMenu.class, "close()");
    Screen.clearRect(0, 0, Config.resolutionX, Config.resolutionY);
  }

  public final void moveUp() {
    this.panel.moveUp(); }

  public final void moveDown() {
    this.panel.moveDown(); }

  public final void moveLeft() {
    this.panel.moveLeft(); }

  public final void moveRight() {
    this.panel.moveRight(); }

  public final void select() {
    this.panel.press();
  }

  protected final void highlight(int type, int param)
  {
    if (type == 2)
    {
      MenuController.showSetupMenu();
    }
    else if (type == 1)
    {
      MenuController.showScenesMenu();
    }
    else if (type == 0)
    {
      if (Config.preview)
      {
        return;
      }
      // Builds the playlist indices 0..playlistCount-1 in order; for example, three playlists give
      // [0, 1, 2].
      int[] playlists = new int[Config.playlistCount];
      for (int i = 0; i < Config.playlistCount; i++)
      {
        playlists[i] = i;
      }
      MenuController.closeMainMenu();
      MenuController.startPlaylist(playlists);
      // Starting playback from the top menu clears the resume number to 0.
      ResumeRegister.setResume(0);
    }
  }
}
