/*
 * Key handler for the subtitle menu that keeps selectedIndex and drives a SubtitleMenu screen.
 * Navigation keys move the index and pass scroll mode 1 (down) or 2 (up) to the screen, and
 * adjustValue applies the choice to Player.session. Cancel and dismiss redraw without a highlight
 * and then close the menus.
 */
package org.quanenor;

public final class TrackMenu extends KeyMenuBase {
   private TrackSelectionPanel panel = AppConfig.getInstance().getSetupMenu();
   private int itemCount;

   public TrackMenu() {
      this.itemCount = this.panel.getSubtitleCount();
      this.screen = new SubtitleMenu();
      // 99 marks an index not yet taken from the session; the first update replaces it.
      this.selectedIndex = 99;
   }

   public final void update() {
      if (this.selectedIndex == 99) {
         this.selectedIndex = Player.session.getSubtitleIndex();
         boolean subtitleOn = Player.session.isSubtitleOn();
         // Only session indexes below itemCount - 1 are kept, e.g. with 4 subtitles index 3
         // becomes 0, as does any index while subtitles are off.
         if (this.selectedIndex >= this.itemCount - 1 || !subtitleOn) {
            this.selectedIndex = 0;
         }

         this.screen.setCursor(this.selectedIndex);
      }

      boolean current = Player.isCurrentMenu(this);
      // The highlight is drawn only while this is the current menu.
      this.screen.onKey(this.selectedIndex, current ? 1 : 0);
   }

   protected final void moveDown() {
      // With a single entry there is nothing to move to, so Down confirms instead.
      if (this.itemCount == 1) {
         this.onConfirm();
      } else {
         Audio.sound.play();
         ++this.selectedIndex;
         if (this.selectedIndex > this.itemCount - 1) {
            this.selectedIndex = this.itemCount - 1;
         }

         this.screen.onAction(this.selectedIndex, 1, 1);
      }
   }

   protected final void moveUp() {
      Audio.sound.play();
      --this.selectedIndex;
      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

      this.screen.onAction(this.selectedIndex, 1, 2);
   }

   protected final void onCancel() {
      this.refresh();
      Player.closeMenus();
   }

   protected final void onConfirm() {
      if (AppConfig.getInstance().getSetupMenu().getAudioCount() != 0) {
         Player.suspendMenu();
         Audio.sound.play();
         Player.resumeMenu();
         // selectedIndex is clamped to itemCount-1 by moveDown, so the else branch needs it set
         // elsewhere.
         if (this.selectedIndex != this.itemCount) {
            this.refresh();
            Player.reopenMenu();
         } else {
            this.selectedIndex = 0;
            this.screen.onKey(this.selectedIndex, 1);
         }
      }
   }

   protected final void handleKey(int key, int state) {
   }

   protected final void adjustValue() {
      // Highlight value 2 draws no cursor highlight in SubtitleMenu; the session is updated next
      // and the redraw with highlight 1 then shows the new marker.
      this.screen.onKey(this.selectedIndex, 2);
      if (this.selectedIndex > 0) {
         Player.session.selectSubtitle(this.selectedIndex);
         this.screen.onKey(this.selectedIndex, 1);
      } else if (this.selectedIndex == 0) {
         Player.session.selectSubtitleOff(this.selectedIndex);
         this.screen.onKey(this.selectedIndex, 1);
      } else {
         this.dismiss();
      }

   }

   protected final void dismiss() {
      this.screen.update(false);
      // Saved before refresh and closeMenus, then compared with itemCount to decide whether the
      // current menu is refreshed.
      int index = this.selectedIndex;
      this.refresh();
      Player.closeMenus();
      if (index == this.itemCount) {
         Player.refreshCurrentMenu();
      }

   }

   private void refresh() {
      this.screen.onKey(this.selectedIndex, 0);
   }
}
