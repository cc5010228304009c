/*
 * Shows a per-page image inside a fixed rectangle. The page number is looked up in a TitleTable to
 * get an image name, and the image is loaded from the base path. The area is then repainted by
 * copying the matching part of the background and blending the image over it.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class SubtitleView {
   private TitleTable titles;
   private int x;
   private int y;
   private int width;
   private int height;
   private String subtitle = null;
   private Image image = null;
   private ImageRegion sprite = null;

   /**
    * Takes the rectangle as top, bottom, left and right edges and stores width and height as the
    * differences. The background region is cut at that same rectangle.
    */
   public SubtitleView(TitleTable titles, int y, int bottom, int x, int right, Image background) {
      this.titles = titles;
      this.x = x;
      this.y = y;
      this.width = right - x;
      this.height = bottom - y;
      this.sprite = new ImageRegion(background, "", this.x, this.y, this.width, this.height);
   }

   public final void showTitle(int page) {
      DebugLog.getInstance(); DebugLog.log(SubtitleView.class, "################setTitle: " + page);
      this.subtitle = this.titles.findTitle(page);
      // findTitle returns an empty string when no entry matches, and in that case the current
      // display is left unchanged.
      if (this.subtitle != null && this.subtitle.length() != 0) {
         DebugLog.getInstance(); DebugLog.log(SubtitleView.class, "################strimage: " + this.subtitle);
         // The asset directory points at the base path only for this load and is reset to empty
         // right after.
         Assets.setDirectory(Paths.basePath);
         this.image = Assets.loadImage(this.subtitle);
         Assets.setDirectory("");
         this.paint(new Rectangle(this.x, this.y, this.width, this.height));
      }
   }

   private void paint(Rectangle area) {
      FrameRenderer.setRegion(this.x, this.y, this.width, this.height);
      DebugLog.getInstance(); DebugLog.log(SubtitleView.class, "################paint: x=" + this.x + "y=" + this.y + "img=" + this.image);
      FrameRenderer.useCopyMode();
      FrameRenderer.drawRegion(this.sprite, this.x, this.y);
      FrameRenderer.useBlendMode();
      FrameRenderer.drawImageIn(this.image, area);
      // The update area is set to the rendered region for the commit and cleared afterwards.
      DisplayManager.setUpdateArea(FrameRenderer.getRegion());
      FrameRenderer.commit();
      FrameRenderer.reset();
      DisplayManager.setUpdateArea(null);
   }
}
