/*
 * Drives menu navigation across the pages held in the configured PageSet. Arrow keys and select go
 * to the current Page, which moves its own highlight. selectPrevious and selectNext switch pages
 * by looking up a neighbouring page id. highlight maps an item's numeric code to a page change, a
 * return to the top menu or playback. currentPage is set by redraw or setSelectedIndex, and until
 * then every key handler returns without effect, apart from the sound in moveRight.
 */
package org.quanenor;

public class MenuNavigator extends KeyMenu {
    private PageSet pageSet = null;
    private Page currentPage = null;

    public MenuNavigator() {
        pageSet = Config.getInstance().getSceneNode();
    }

    protected final void redraw() {
        // The inherited selectedIndex is used as a list position, so it has to stay below
        // getPageCount; past that getPage returns null and activate is then called on null.
        currentPage = pageSet.getPage(selectedIndex);
        currentPage.activate(true);
    }

    public final void setSelectedIndex(int index) {
        // The page is chosen by the inherited selectedIndex, and the argument becomes the item id
        // selected inside that page.
        currentPage = pageSet.getPage(selectedIndex);
        if (currentPage != null) {
            currentPage.setSelectedId(index);
        }
    }

    protected final void moveUp() {
        if (currentPage == null) {
            return;
        }
        currentPage.moveUp();
    }

    protected final void moveDown() {
        if (currentPage == null) {
            return;
        }
        currentPage.moveDown();
    }

    protected final void moveLeft() {
        if (currentPage == null) {
            return;
        }
        currentPage.moveLeft();
    }

    protected final void moveRight() {
        // The sound plays before the null check, so it sounds even when no page is current.
        Sounds.selectSound.playInBackground();
        if (currentPage == null) {
            return;
        }
        currentPage.moveRight();
    }  

    protected final void select() {
        if (currentPage == null) {
            return;
        }
        currentPage.press();
    }

    private void selectPrevious() {
        if (currentPage == null) {
            return;
        }

        // Pages are matched by id, not by list position, so ids need not follow file order. If no
        // page has an id one lower, the current page stays active.
        for (int i = 0; i < pageSet.getPageCount(); i++) {
            Page newPage = pageSet.getPage(i);
            if (newPage.getId() == currentPage.getId() - 1) {
                currentPage.activate(false);
                currentPage = newPage;
                currentPage.activate(true);

                return;
            }
        }
    }
    
    private void selectNext() {
        if (currentPage == null) {
            return;
        }

        // Same search as selectPrevious, looking for the id one higher; the last page has no
        // successor, so the page does not change.
        for (int i = 0; i < pageSet.getPageCount(); i++) {
            Page newPage = pageSet.getPage(i);
            if (newPage.getId() == currentPage.getId() + 1) {
                currentPage.activate(false);
                currentPage = newPage;
                currentPage.activate(true);

                return;
            }
        }
    }

    protected final void highlight(int phonyEventTarget, int index) {
        DebugLogger.log(MenuNavigator.class, "buttonClicked(), type = " + phonyEventTarget);
        // Codes 3 and 4 step back and forward, 1 also steps forward, 5 returns to the top menu and
        // 6 starts playback; any other code is only logged.
        if (phonyEventTarget == 3) {
            selectPrevious();
        }
        else if (phonyEventTarget == 4) {
            selectNext();
        }
        else if (phonyEventTarget == 5) {
            MenuController.showTopMenu();
        }
        else if (phonyEventTarget == 1) {
            selectNext();
        }
        else if (phonyEventTarget == 6) {
            if (Config.preview)
                return;

            int tracks[];
            // Play mode 1 plays just the chosen track. Otherwise the chosen track and every later
            // one play: with playlistCount 10 and index 7 the list is {7, 8, 9}.
            if (Config.playMode == 1) {
                tracks = new int[1];
                tracks[0] = index;
            } else {
                tracks = new int[Config.playlistCount - index];
                for (int i = index, j = 0; i < Config.playlistCount; i++, j++) {
                    tracks[j] = i;
                }
            }
            
            MenuController.closeMainMenu();
            selectedRow.select(index+1);
            MenuController.startPlaylist(tracks);
        }
    }
}
