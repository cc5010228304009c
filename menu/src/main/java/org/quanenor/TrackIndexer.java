/*
 * Keeps menu state in player general purpose registers through the BD-J RegisterAccess API, so it
 * is held outside any menu object. Register 100 holds the resume point, which the menus set before
 * playback. Register 108 holds the last selected video stream, which SelectionMenu writes on
 * select and reads back in show().
 */
package org.quanenor;

import org.bluray.system.RegisterAccess;

public class TrackIndexer {
    static {
        new TrackIndexer();
    }

    public static int getResumePoint() {
        return RegisterAccess.getInstance().getGPR(100);
    }

    public static void setResumePoint(int resumePoint) {
        RegisterAccess.getInstance().setGPR(100, resumePoint);
        DebugLog.getInstance(); DebugLog.log(TrackIndexer.class, "resume number is " + resumePoint);
    }

    public static void setLastVideoStream(int stream) {
        DebugLog.getInstance(); DebugLog.log(TrackIndexer.class, "setLastVideoStream:" + stream);
        RegisterAccess.getInstance().setGPR(108, stream);
    }

    public static int getLastVideoStream() {
        int stream = RegisterAccess.getInstance().getGPR(108);
        DebugLog.getInstance(); DebugLog.log(TrackIndexer.class, "getLastVideoStream:" + stream);
        return stream;
    }
}
