package org.quanenor;

/**
 * Button that also carries a second index, passed together with its own index when it is
 * activated.
 */
public final class ActivatableButton extends Button
{
  private int index2;

  public ActivatableButton(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    super(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5);
    this.index2 = paramInt6;
  }

  public final void activate()
  {
    MenuController.highlightCurrent(getIndex(), this.index2);
  }
}
