package org.quanenor;

public final class VideoElement extends Button {
   private int chapter;

   public VideoElement(int id, int x, int y, int width, int height, int chapter) {
      super(id, x, y, width, height);
      this.chapter = chapter;
   }

   public final void play() {
      // Plays the chapter stored here under this button's type.
      PanelController.playChapter(this.getIndex(), this.chapter);
   }
}
