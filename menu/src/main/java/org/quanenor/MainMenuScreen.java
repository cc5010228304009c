/*
 * Routes key and button events from the main menu to the current MenuPage drawn from AppContext's
 * PageList. Entering activates the page at the inherited pageIndex, and arrow keys and select go
 * to that page. Button types move between pages by id, leave the menu, or hide the menu and start
 * playback from a video element's playlist.
 */
package org.quanenor;

public class MainMenuScreen extends ScreenMenu
{
    private PageList pageList;
    private MenuPage currentPage;

    public MainMenuScreen() {
        this.pageList = null;
        this.currentPage = null;
        this.pageList = AppContext.getInstance().getPageList();
    }

    /**
     * Also records the page as currentPage, which the key handlers below need; before this or
     * setSelectedType runs, they do nothing.
     */
    protected final void onEnter() {
        (this.currentPage = this.pageList.getPage(this.pageIndex)).activate(true);
    }

    public final void setSelectedType(final int selectedType) {
        // Re-reads the page at pageIndex, so the selection goes to that page even if currentPage
        // pointed elsewhere; an index past the list end leaves currentPage null.
        this.currentPage = this.pageList.getPage(this.pageIndex);
        if (this.currentPage != null) {
            this.currentPage.setSelectedType(selectedType);
        }
    }

    protected final void onRight() {
        // Only the right key resets the shared input state before moving.
        InputState.current.reset();
        if (this.currentPage != null) {
            this.currentPage.moveRight();
        }
    }

    protected final void onLeft() {
        if (this.currentPage != null) {
            this.currentPage.moveLeft();
        }
    }

    protected final void onUp() {
        if (this.currentPage != null) {
            this.currentPage.moveUp();
        }
    }

    protected final void onDown() {
        if (this.currentPage != null) {
            this.currentPage.moveDown();
        }
    }

    protected final void onSelect() {
        if (this.currentPage != null) {
            this.currentPage.pressSelected();
        }
    }

    private void selectPreviousPage() {
        if (this.currentPage == null) {
            return;
        }
        // Pages are matched by id, not list position: from a page with id 3 it searches for id 2
        // and, if found, deactivates the old page and activates the new one; with no such page
        // nothing changes.
        for (int i = 0; i < this.pageList.getPageCount(); ++i) {
            final MenuPage page;
            if ((page = this.pageList.getPage(i)).getPageId() == this.currentPage.getPageId() - 1) {
                this.currentPage.activate(false);
                this.currentPage = page;
                this.currentPage.activate(true);
                break;
            }
        }
    }

    private void selectNextPage() {
        if (this.currentPage == null) {
            return;
        }
        // Same search with id plus one, so from id 3 it looks for id 4.
        for (int i = 0; i < this.pageList.getPageCount(); ++i) {
            final MenuPage page;
            if ((page = this.pageList.getPage(i)).getPageId() == this.currentPage.getPageId() + 1) {
                this.currentPage.activate(false);
                this.currentPage = page;
                this.currentPage.activate(true);
                break;
            }
        }
    }

    protected final void onButton(final int type, final int index) {
        DebugLog.log(MainMenuScreen.class, "buttonClicked(), type = " + type);
        if (type == 3) {
            this.selectPreviousPage();
            return;
        }
        if (type == 4) {
            this.selectNextPage();
            return;
        }
        if (type == 5) {
            PanelController.exitMenu();
            return;
        }
        // Type 1 behaves like type 4 here, advancing to the next page.
        if (type == 1) {
            this.selectNextPage();
            return;
        }
        if (type == 6) {
            // Preview mode ignores video buttons entirely.
            if (AppContext.preview) {
                return;
            }
            int[] array;
            // Play mode 1 plays only the chosen playlist; any other mode queues from index onward,
            // so 5 playlists and index 2 give {2, 3, 4}.
            if (AppContext.playMode == 1) {
                (array = new int[1])[0] = index;
            }
            else {
                // queue every playlist from the chosen one to the last
                array = new int[AppContext.playlistCount - index];
                int playlist = index;
                for (int slot = 0; playlist < AppContext.playlistCount; ++playlist, ++slot) {
                    array[slot] = playlist;
                }
            }
            PanelController.hideMenu();
            // The resume point is stored as index plus one, so playlist 2 gives 3, before playback
            // starts.
            TrackIndexer.setResumePoint(index + 1);
            PanelController.playPlaylists(array);
        }
    }
}
