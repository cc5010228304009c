/*
 * Static wrappers that forward each call unchanged to Player, giving menus one place to open,
 * close, suspend and resume menus, send key actions and start playlists.
 */
package org.quanenor;

/**
 * Other names for the menu controller Player.
 */
public final class MenuController {
    public static StreamSession getPlaylist() {
        return Player.getSession();
    }

    public static void closeMainMenu() {
        Player.closeMainMenu();
    }

    /**
     * Sends the type and parameter to Player.dispatchKey.
     */
    public static void highlightCurrent(int type, int param) {
        Player.dispatchKey(type, param);
    }

    public static boolean isCurrent(KeyMenuBase menu) {
        return Player.isCurrentMenu(menu);
    }

    public static boolean isMenuOpen() {
        return Player.isMenuOpen();
    }

    public static void setMenuOpen(boolean open) {
        Player.setMenuOpen(open);
    }

    public static void refreshCurrent() {
        Player.refreshCurrentMenu();
    }

    /**
     * Calls Player.goBack.
     */
    public static void refreshOrBack() {
        Player.goBack();
    }

    /**
     * suspendMenu and resumeMenu are the paired calls to Player.
     */
    public static void suspendMenu() {
        Player.suspendMenu();
    }

    public static void resumeMenu() {
        Player.resumeMenu();
    }

    public static void showTopMenu() {
        Player.showTopMenu();
    }

    public static void showScenesMenu() {
        Player.showScenesMenu();
    }

    public static void showSetupMenu() {
        Player.showSetupMenu();
    }

    public static void useSetupMenu() {
        Player.useSetupMenu();
    }

    public static void showAudioMenu() {
        Player.showAudioMenu();
    }

    public static void showSubtitleMenu() {
        Player.showSubtitleMenu();
    }

    /**
     * Passes the playlist ids to Player.updateStreams.
     */
    public static void startPlaylist(int[] playlists) {
        Player.updateStreams(playlists);
    }
}
