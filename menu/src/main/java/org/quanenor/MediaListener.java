/*
 * Reacts to media start by opening the root menu once, skipped while a menu is already open, and
 * to media end by calling finish and then Player.goBack; mediaPosition is only logged.
 */
package org.quanenor;

public class MediaListener extends MediaHandler {
  private int mediaPosition ;
  
  public MediaListener() {
    super(99);
    mediaPosition = 1;
  }
  
  public final void onMediaStart() {
    Log.log(MediaListener.class, new StringBuffer("OnMediaStart() --- x:").append(mediaPosition).toString());
    if (Player.isMenuOpen()) {
      return;
    }
    Player.setMenuOpen(true);
    Player.showRootMenu();
  }
  
  public final void onMediaEnd() {
    Log.log(MediaListener.class, new StringBuffer("onMediaEnd() --- x:").append(mediaPosition).toString());
    finish();
    Player.goBack();
  }
}
