package org.quanenor;

/**
 * Other names for AudioTrack: the image loader, and an audio stream.
 */
public class Assets extends AudioTrack {
    public Assets(int index, int langCode, int type, int id) {
        super(index, langCode, type, id);
    }

    public static void setDirectory(String path) {
        // Same as setBaseDir, so a later initTracker call clears it too.
        setBaseDir(path);
    }
}
