/*
 * Base class for list screens. On its first call, update measures one frame's time into startTime,
 * which all subclasses share, and then runs frames until visibleCount + 1 have passed in that
 * call, e.g. two for the default visibleCount of 1; onKey and onAction are empty hooks.
 */
package org.quanenor;

public abstract class TimedScreen {
  protected static long startTime = 0L;
  protected int visibleCount = 1;
  protected int cursor = 0;
  
  public void update(boolean active) {
    int frame = 0;
    if (startTime == 0L) {
      Display.startFrame();
      frame = 1;
      Display.endFrame();
      startTime = Display.getLastFrameTime();
    }
    // only run the extra frames when the measured frame time is short enough
    if (startTime <= 83L) {
      while (frame < visibleCount + 1) {
        Display.startFrame();
        Display.endFrame();
        frame++;
      }
    }
  }
  
  public void setCursor(int cursor) {
    this.cursor = cursor;
  }
  
  public void onKey(int index, int focused) {
  }
  
  public void onAction(int index, int focused, int direction) {
  }
}
