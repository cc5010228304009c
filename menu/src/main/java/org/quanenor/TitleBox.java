/*
 * Paints a title image into a fixed rectangle. setTitle looks up an image path for a title id,
 * loads it relative to Paths.basePath, and draws it scaled into the box over a FramePanel
 * background, then flushes just that area.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class TitleBox {
   private VideoInfoList titleSource;
   private int x;
   private int y;
   private int width;
   private int height;
   private String currentTitle = null;
   private Image titleImage = null;
   private FramePanel panel = null;

   /**
    * Edges become position and size, e.g. top 20, bottom 80, left 10, right 210 gives a 200 by 60
    * box at (10, 20).
    */
   public TitleBox(VideoInfoList titleSource, int top, int bottom, int left, int right, Image background) {
      this.titleSource = titleSource;
      this.x = left;
      this.y = top;
      this.width = right - left;
      this.height = bottom - top;
      this.panel = new FramePanel(background, "", this.x, this.y, this.width, this.height);
   }

   public final void setTitle(int titleId) {
      Log.init();
      Log.write(TitleBox.class, (new StringBuffer("################setTitle: ")).append(titleId).toString());
      this.currentTitle = this.titleSource.findImage(titleId);
      // With a null or empty path nothing is drawn, and the image already on screen stays.
      if (this.currentTitle != null && this.currentTitle.length() != 0) {
         Log.init();
         Log.write(TitleBox.class, (new StringBuffer("################strimage: ")).append(this.currentTitle).toString());
         // The base path is set only around this load and reset afterwards.
         ImageLoader.setBasePath(Paths.basePath);
         this.titleImage = ImageLoader.loadImage(this.currentTitle);
         ImageLoader.setBasePath("");
         Rectangle area = new Rectangle(this.x, this.y, this.width, this.height);
         Gfx.clipTo(this.x, this.y, this.width, this.height);
         Log.init();
         Log.write(TitleBox.class, (new StringBuffer("################paint: x=")).append(this.x).append("y=").append(this.y).append("img=").append(this.titleImage).toString());
         Gfx.useSrc();
         // The background panel is drawn under useSrc before the title, which is drawn under
         // useSrcOver.
         Gfx.drawSprite(this.panel, this.x, this.y);
         Gfx.useSrcOver();
         Gfx.drawImageInRect(this.titleImage, area);
         Display.setClip(Gfx.getClip());
         Gfx.resetClip();
         Gfx.flushFrame();
         Display.setClip((Rectangle)null);
      }

   }
}
