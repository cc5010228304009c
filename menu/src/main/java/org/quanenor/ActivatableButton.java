package org.quanenor;

/**
 * Button that also carries a playlist id, passed together with its own index when it is
 * activated.
 */
public final class ActivatableButton extends Button
{
  private int playlistId;

  public ActivatableButton(int id, int upId, int downId, int leftId, int rightId, int playlistId)
  {
    super(id, upId, downId, leftId, rightId);
    this.playlistId = playlistId;
  }

  public final void activate()
  {
    MenuController.highlightCurrent(getIndex(), this.playlistId);
  }
}
