/*
 * Passes input commands to the shared MenuPage, which is taken from AppContext when the object is
 * built, and acts on the page's button types. Each direction and select call is forwarded to the
 * page, and show() plays the confirm sound before it activates the page. Button type 2 opens the
 * setup menu and type 1 opens the scene menu. Type 0 plays every playlist in order and resets the
 * resume point to 0, unless preview mode is on.
 */
package org.quanenor;

public class ControlHandler extends ScreenMenu {
   private MenuPage view = null;

   public ControlHandler() {
      this.view = AppContext.getInstance().getMenuPage();
   }

   public final void show() {
      InputState.confirmSound.play();
      this.view.activate(true);
   }

   public final void movePrevious() {
      this.view.moveDown();
   }

   public final void setSelection(int type) {
      if (this.view != null) {
         this.view.setSelectedType(type);
      }

   }

   public final void moveNext() {
      this.view.moveUp();
   }

   public final void moveLeft() {
      this.view.moveRight();
   }

   public final void moveRight() {
      this.view.moveLeft();
   }

   public final void select() {
      this.view.pressSelected();
   }

   public final void close() {
      DebugLog.getInstance(); DebugLog.log(ControlHandler.class, "close()");
      DisplayManager.clearArea(0, 0, AppContext.resolutionX, AppContext.resolutionY);
   }

   protected final void buttonClicked(int type, int value) {
      if (type == 2) {
         PanelController.openSetupMenu();
      } else if (type == 1) {
         PanelController.openSceneMenu();
      } else {
         if (type == 0) {
            if (AppContext.preview) {
               return;
            }

            int[] playlists;
            // The loop counts down to fill slot i with i. With three playlists it writes 2, 1 and
            // 0 into slots 2, 1 and 0, which gives {0, 1, 2}.
            for(int index = (playlists = new int[AppContext.playlistCount]).length; index-- > 0; playlists[index] = index) {
            }

            PanelController.prepareForPlayback();
            PanelController.playPlaylists(playlists);
            TrackIndexer.setResumePoint(0);
         }
      }

   }
}
