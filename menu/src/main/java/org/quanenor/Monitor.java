/*
 * Static wrappers over PlayerController for starting and stopping playback and for choosing the
 * audio and subtitle streams.
 */
package org.quanenor;

/**
 * Other names for the player wrapper PlayerController.
 */
public final class Monitor {
    /**
     * Any exception from PlayerController.initialise reaches the caller unchanged.
     */
    public static void start(int playlistId, MediaListener listener) throws Exception {
        PlayerController.initialise(playlistId, listener);
    }

    public static void stop() {
        PlayerController.terminate();
    }

    /**
     * Returns the current playlist id.
     */
    public static int getMode() {
        return PlayerController.getPlaylistId();
    }

    public static void setAudioLang(int stream) {
        PlayerController.setAudio(stream);
    }

    public static void setSubtitleLang(int stream) {
        PlayerController.setSubtitle(stream);
    }

    public static void setSubtitleEnabled(boolean show) {
        PlayerController.showSubtitles(show);
    }
}
