/*
 * Static wrappers over Player for menu navigation, focus checks, key dispatch, playlist start and
 * the suspend and resume calls. Several pairs here are two names for the same Player call.
 */
package org.quanenor;

/**
 * Other names for the menu controller Player.
 */
public final class PanelController {
    public static StreamSession getSession() {
        return Player.getSession();
    }

    /**
     * Shows the top menu.
     */
    public static void exitMenu() {
        Player.showTopMenu();
    }

    /**
     * Shows the scenes menu, the same call as openSceneMenu.
     */
    public static void openMainMenu() {
        Player.showScenesMenu();
    }

    public static void openSceneMenu() {
        Player.showScenesMenu();
    }

    public static void openSetupMenu() {
        Player.showSetupMenu();
    }

    /**
     * Calls Player.useSetupMenu.
     */
    public static void leaveMenu() {
        Player.useSetupMenu();
    }

    public static void focusAudioList() {
        Player.showAudioMenu();
    }

    public static void focusAudioMenu() {
        Player.showAudioMenu();
    }

    public static void focusSubtitleList() {
        Player.showSubtitleMenu();
    }

    public static void hideMenu() {
        Player.closeMainMenu();
    }

    /**
     * Closes the main menu, the same call as hideMenu.
     */
    public static void prepareForPlayback() {
        Player.closeMainMenu();
    }

    public static boolean isFocused(KeyMenuBase menu) {
        return Player.isCurrentMenu(menu);
    }

    /**
     * Same check as isFocused.
     */
    public static boolean isShowing(KeyMenuBase menu) {
        return Player.isCurrentMenu(menu);
    }

    public static void playChapter(int type, int param) {
        Player.dispatchKey(type, param);
    }

    public static void playPlaylists(int[] playlists) {
        Player.updateStreams(playlists);
    }

    public static void restoreFocus() {
        Player.refreshCurrentMenu();
    }

    /**
     * startIdleTimer resumes the menu and stopIdleTimer suspends it.
     */
    public static void startIdleTimer() {
        Player.resumeMenu();
    }

    public static void stopIdleTimer() {
        Player.suspendMenu();
    }
}
