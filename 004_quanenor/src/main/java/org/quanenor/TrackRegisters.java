package org.quanenor;

import org.bluray.system.RegisterAccess;

/**
 * Stores the last selected audio and subtitle indexes in general purpose registers.
 */
public class TrackRegisters {

	public static int getLastAudioIndex() {
		int value = RegisterAccess.getInstance().getGPR(15);
		// GPR 15 acts as a flag: 0 means no index has been stored yet and the result is -1;
		// otherwise GPR 16 holds the audio index.
		if (value == 0)
			return -1;
		else {
			DebugLogger.getInstance().log(TrackRegisters.class, 
					"getLastAudioIndex(), " + RegisterAccess.getInstance().getGPR(16));
			return RegisterAccess.getInstance().getGPR(16);
		}

	}
	
	public static int getLastSubtitleIndex() {
		int value = RegisterAccess.getInstance().getGPR(15);
		// Only this getter sets the flag, so getLastAudioIndex returns -1 until
		// getLastSubtitleIndex has been called once.
		if (value == 0)
		{
			// Mark register 15 so later calls read the stored index
			RegisterAccess.getInstance().setGPR(15, 1);
			return -1;
		}
		else {
			DebugLogger.getInstance().log(TrackRegisters.class, 
					"getLastSubtitleIndex(), " + RegisterAccess.getInstance().getGPR(17));
			return RegisterAccess.getInstance().getGPR(17);
		}
	}

	public static final void setLastAudioIndex(int audioIndex) {
		// Debug codes
		//----------------------------------------------------------
		DebugLogger.getInstance().log(TrackRegisters.class, 
				"setLastAudioIndex(), " + audioIndex);
		//----------------------------------------------------------

		RegisterAccess.getInstance().setGPR(16, audioIndex);
	}
	
	public static final void setLastSubtitleIndex(int subtitleIndex) {
		RegisterAccess.getInstance().setGPR(17, subtitleIndex);

		// Debug codes
		//----------------------------------------------------------
		DebugLogger.getInstance().log(TrackRegisters.class, 
				"setLastSubtitleIndex(), " + subtitleIndex);
		//----------------------------------------------------------
	}
	
	public static int getStatusRegister() {
		return RegisterAccess.getInstance().getPSR(4);
	}
}
