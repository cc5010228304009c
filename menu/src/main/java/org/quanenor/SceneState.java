/*
 * Handles media start and end: start opens the top menu once, guarded by the shared menu-open
 * flag, and end plays again and lets MenuController refresh or go back.
 */
package org.quanenor;

public class SceneState extends PlayableItem
{
  private int mediaId = 1;

  public SceneState()
  {
    super(99);
  }

  public final void onStart()
  {
    DebugLogger.log(SceneState.class, "OnMediaStart() --- x:" + this.mediaId);

    if (MenuController.isMenuOpen())
      return;
    MenuController.setMenuOpen(true);
    MenuController.showTopMenu();
  }

  public final void onEndOfMedia()
  {
    DebugLogger.log(SceneState.class, "onMediaEnd() --- x:" + this.mediaId);
    play();
    MenuController.refreshOrBack();
  }
}
