/*
 * Static wrappers for reading and writing TrackIndexer's resume point and last video stream.
 */
package org.quanenor;

/**
 * Other names for the resume registers of TrackIndexer: GPR 100 and 108.
 */
public final class Navigator {
    public static int readGpr() {
        return TrackIndexer.getResumePoint();
    }

    public static void writeGpr(int value) {
        TrackIndexer.setResumePoint(value);
    }

    /**
     * Writes the resume point, the same call as writeGpr.
     */
    public static void playFrom(int value) {
        TrackIndexer.setResumePoint(value);
    }

    public static int getSelection() {
        return TrackIndexer.getLastVideoStream();
    }

    public static void setSelection(int value) {
        TrackIndexer.setLastVideoStream(value);
    }
}
