/*
 * Base for menu renderers, paced by a single frame duration that all subclasses share through the
 * static frameTime.
 */
package org.quanenor;

public abstract class BaseRenderer
{
  protected static long frameTime = 0L;
  protected int frameCount;
  protected int currentFrame;

  public BaseRenderer()
  {
    this.frameCount = 1;

    this.currentFrame = 0;
  }

  public void render(boolean paramBoolean)
  {
    int i = 0;
    // Measure one frame first so slow players skip the animation
    if (frameTime == 0L)
    {
      Screen.markFrameStart();

      i = 1;
      Screen.endFrame();
      frameTime = Screen.getLastFrameDuration();
    }
    // Fast players show frameCount + 1 frames in all, counting the measuring frame; with
    // frameCount 1, that is two frames.
    if (frameTime <= 83L)
      for (int j = i; j < this.frameCount + 1; j++)
      {
        Screen.markFrameStart();

        Screen.endFrame();
      }
  }

  public void setFrame(int frame)
  {
    this.currentFrame = frame;
  }

  public void onStep(int selectedIndex, int fullRedraw)
  {
  }
}
