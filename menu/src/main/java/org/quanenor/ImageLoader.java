package org.quanenor;

import java.awt.Image;

import org.havi.ui.HScene;

/**
 * Other names for AudioTrack: the image loader, and an audio stream whose list index is its
 * stream id.
 */
public class ImageLoader extends AudioTrack {
    public static Image image;

    /**
     * The arguments go unchanged to AudioTrack.
     */
    public ImageLoader(int index, int langCode, int type, int id) {
        super(index, langCode, type, id);
    }

    /**
     * The stream id is the X value held by AudioTrack.
     */
    public int getStreamId() {
        return getX();
    }

    /**
     * Each static method only forwards to an AudioTrack method of another name.
     */
    public static Image load(String path) {
        return loadImage(path);
    }

    public static void setBasePath(String path) {
        setBaseDir(path);
    }

    public static void register(HScene scene) {
        initTracker(scene);
    }

    public static void track(Image created) {
        recordLoad(created);
    }

    public static void unload(Image loaded) {
        releaseImage(loaded);
    }

    public static void clear() {
        resetTracker();
    }
}
