/*
 * Draws the audio list as a vertical carousel in which the selected track ends up in the top row.
 * order maps screen slots to track indices: slot 0 holds the track just above the visible rows,
 * slots 1..itemCount hold the visible rows, and order[0] always equals order[itemCount]. setFrame
 * rebuilds this mapping directly, while onStep rotates it one row per six-frame slide until the
 * selected track reaches slot 1, then draws the rows, the selected image and the marker.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public final class CarouselAnimator extends BaseRenderer
{
  private TrackPage model;
  private Image highlightImage;
  private int[] order;
  private int itemCount;
  private int index = 0;
  private int stepX;
  private int itemWidth;
  private int startX;
  private int startY;
  private int highlightY;
  private int highlightX;
  private int slotX;
  private int slotY;

  public CarouselAnimator()
  {
    this.model = Config.getInstance().getSetupNode();
    this.itemWidth = this.model.getAudioTracks().getItemWidth();

    this.startX = this.model.getAudioTracks().getStartX();

    this.startY = this.model.getAudioTracks().getStartY();

    this.highlightX = (this.startX + this.model.getSelectionMarginLeft());
    this.highlightY = this.startY;
    this.stepX = this.itemWidth;
    this.slotX = this.startX;
    this.slotY = this.startY;

    this.highlightImage = this.model.getAudioTracks().getHighlightImage();
    this.itemCount = this.model.getAudioCount();
    this.order = new int[this.itemCount + 1];
    this.frameCount = 23;

    this.currentFrame = 0;
    int i;
    // With 3 tracks, this loop and the next line give order [2, 0, 1, 2], so track 0 starts in the
    // top row.
    for (i = 0; i <= this.itemCount; i++)
    {
      this.order[i] = (i - 1);
    }
    this.order[0] = this.order[(i - 1)];
  }

  public final void setFrame(int frame)
  {
    this.currentFrame = frame;

    for (int i = 0; i <= this.itemCount; i++)
    {
      int j;
      // Each slot gets frame - 1 + i wrapped into range; with 3 tracks, setFrame(1) gives [0, 1,
      // 2, 0]. Only slot 0 with frame 0 goes negative, and one subtraction is enough while frame
      // is at most itemCount.
      if ((j = this.currentFrame - 1 + i) < 0)
        j = this.itemCount - 1;
      else if (j >= this.itemCount)
        j -= this.itemCount;
      this.order[i] = j;
    }
  }

  /**
   * Empty, so this renderer never measures frameTime; while no other renderer has measured it,
   * frameTime stays 0 and the slides below run.
   */
  public final void render(boolean paramBoolean)
  {
  }

  public final void onStep(int selectedIndex, int fullRedraw) {
    while (true)
    {
      // index is the track the playlist is playing, clamped to 0, and it decides where the marker
      // is drawn, apart from the selection.
      this.index = MenuController.getPlaylist().getAudioIndex();
      if (this.index > this.itemCount - 1)
        this.index = 0;
      // Stops once the selected track is in the top row; an index equal to itemCount skips
      // scrolling.
      if ((this.order[1] == selectedIndex) || (selectedIndex == this.itemCount))
        break;
      if (this.order[0] == selectedIndex)
      {
        // Scroll the list down by one row
        int sweep = selectedIndex;
        if (frameTime <= 83L) {
          for (int iter = 0; iter < 6; iter++)
          {
            Screen.markFrameStart();

            // Across the six frames the rows shift by 11 more each frame, from 0 up to 55.
            int advance = iter * 11;
            int current = sweep;

            Painter.setClipRect(TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY(), TrackPage.audioPanel.getWidth(), TrackPage.audioPanel.getHeight());
            Painter.clearRect(Painter.getClipBounds());
            Painter.useSrcComposite();
            Painter.drawSprite(TrackPage.audioPanel, TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY());
            Painter.useOverComposite();

            for (int j = 0; j <= this.itemCount; j++)
            {
              Painter.drawImageAt(TrackPage.audioImages[this.order[j]].getImage(), this.startX, this.startY + (j - 1) * this.itemWidth + advance);
            }

            Painter.drawImageAt(TrackPage.audioImages[current].getSelectedImage(), this.slotX, this.slotY);

            int area;
            for (area = 0; this.index != this.order[area]; area++);
            Painter.drawImageAt(this.highlightImage, this.highlightX, this.highlightY + (area - 1) * this.stepX + advance);

            Screen.setClip(Painter.getClipBounds());

            Painter.resetClip();

            Painter.present();
            Screen.setClip((Rectangle)null);

            Screen.endFrame();
          }
        }

        // Rotates one slot toward the end, so [2, 0, 1, 2] becomes [1, 2, 0, 1] and order[0] still
        // equals order[itemCount]; the redraw then shows the selected image.
        for (int iter = this.itemCount; iter > 0; iter--) {
          this.order[iter] = this.order[(iter - 1)];
        }
        this.order[0] = this.order[this.itemCount];
        onStep(sweep, 1);
        return;
      }

      // Scroll the list up by one row
      int sweep = selectedIndex;
      if (frameTime <= 83L) {
        for (int iter = 0; iter < 6; iter++)
        {
          Screen.markFrameStart();

          int advance = iter * 11;
          int current = sweep;

          Painter.setClipRect(TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY(), TrackPage.audioPanel.getWidth(), TrackPage.audioPanel.getHeight());
          Painter.clearRect(Painter.getClipBounds());
          Painter.useSrcComposite();
          Painter.drawSprite(TrackPage.audioPanel, TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY());
          Painter.useOverComposite();

          for (int j = 1; j <= this.itemCount; j++)
          {
            Painter.drawImageAt(TrackPage.audioImages[this.order[j]].getImage(), this.startX, this.startY + (j - 1) * this.itemWidth - advance);
          }

          Painter.drawImageAt(TrackPage.audioImages[current].getSelectedImage(), this.slotX, this.slotY);

          int area;
          for (area = this.itemCount; this.index != this.order[area]; area--);
          Painter.drawImageAt(this.highlightImage, this.highlightX, this.highlightY + (area - 1) * this.stepX - advance);

          Screen.setClip(Painter.getClipBounds());

          Painter.resetClip();

          Painter.present();
          Screen.setClip((Rectangle)null);

          Screen.endFrame();
        }
      }

      int iter;
      // Rotates one slot toward the start, so [2, 0, 1, 2] becomes [0, 1, 2, 0]. The loop checks
      // the top row again, so a distant track takes several slides.
      for (iter = 0; iter < this.itemCount; iter++) {
        this.order[iter] = this.order[(iter + 1)];
      }
      this.order[iter] = this.order[0];
      fullRedraw = 1;
      selectedIndex = sweep;
    }

    Painter.setClipRect(TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY(), TrackPage.audioPanel.getWidth(), TrackPage.audioPanel.getHeight());
    Painter.clearRect(Painter.getClipBounds());
    Painter.drawSprite(TrackPage.audioPanel, TrackPage.audioPanel.getX(), TrackPage.audioPanel.getY());
    int drawn = fullRedraw;
    int highlighted = selectedIndex;
    Painter.useOverComposite();
    for (int iter = 1; iter <= this.itemCount; iter++)
    {
      Painter.drawImageAt(TrackPage.audioImages[this.order[iter]].getImage(), this.startX, this.startY + this.itemWidth * (iter - 1));
    }

    // The selected image is drawn only for state 1, so states 0 and 2 draw the rows without it.
    if ((highlighted != this.itemCount) && (drawn == 1))
    {
      Painter.drawImageAt(TrackPage.audioImages[highlighted].getSelectedImage(), this.slotX, this.slotY);
    }

    int area;
    // Every track sits in one of slots 1..itemCount, so this search stops at the playing track's
    // row.
    for (area = 1; this.index != this.order[area]; area++);
    Painter.drawImageAt(this.highlightImage, this.highlightX, this.highlightY + (area - 1) * this.stepX);

    Screen.setClip(Painter.getClipBounds());

    Painter.resetClip();

    Painter.present();
    Screen.setClip((Rectangle)null);
  }
}
