/*
 * Keeps the last chosen audio and subtitle indices in player general-purpose registers 16 and 17,
 * with register 15 marking whether they have been set up, and reads player status register 4.
 */
package org.quanenor;

import org.bluray.system.RegisterAccess;

public class TrackRegisters {

	public static int getLastAudioIndex() {
		RegisterAccess registerAccess = RegisterAccess.getInstance();
		int initStatus = registerAccess.getGPR(15);
		// While register 15 is 0 both getters return -1; only getLastSubtitleIndex sets it to 1,
		// so the audio getter keeps returning -1 until the subtitle getter has run once.
		if (initStatus == 0) return -1;

        DebugLog.log(TrackRegisters.class, "getLastAudioIndex(), " + RegisterAccess.getInstance().getGPR(16));
		return RegisterAccess.getInstance().getGPR(16);
	}

	public static int getLastSubtitleIndex() {
		RegisterAccess registerAccess = RegisterAccess.getInstance();
		int initStatus = registerAccess.getGPR(15);
		if (initStatus == 0) {
			registerAccess.setGPR(15, 1);
			return -1;
		}

        DebugLog.log(TrackRegisters.class, "getLastSubtitleIndex(), " + RegisterAccess.getInstance().getGPR(17));
		return RegisterAccess.getInstance().getGPR(17);
	}

	public static final void setLastAudioIndex(int value) {
        DebugLog.log(TrackRegisters.class, "setLastAudioIndex(), " + value);
		RegisterAccess.getInstance().setGPR(16, value);
	}

	public static final void setLastSubtitleIndex(int value) {
		RegisterAccess.getInstance().setGPR(17, value);
        DebugLog.log(TrackRegisters.class, "setLastSubtitleIndex(), " + value);
	}

	public static int getStatusRegister() {
		// Gives the same value as readPsr.
		return readPsr();
	}

	public static int readPsr() {
		return RegisterAccess.getInstance().getPSR(4);
	}
}
