/*
 * Static wrappers for reading and writing the last audio and subtitle indexes in TrackRegisters,
 * and for reading its status register.
 */
package org.quanenor;

/**
 * Other names for the track registers: GPR 15 to 17 and PSR 4.
 */
public final class StreamPreference {
    public static int getAudioStream() {
        return TrackRegisters.getLastAudioIndex();
    }

    public static int getSubtitleStream() {
        return TrackRegisters.getLastSubtitleIndex();
    }

    public static void setAudioStream(int index) {
        TrackRegisters.setLastAudioIndex(index);
    }

    public static void setSubtitleStream(int index) {
        TrackRegisters.setLastSubtitleIndex(index);
    }

    /**
     * Returns the status register as the title number.
     */
    public static int getTitleNo() {
        return TrackRegisters.getStatusRegister();
    }
}
