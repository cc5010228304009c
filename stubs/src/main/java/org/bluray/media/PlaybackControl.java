// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {
	void addPlaybackControlListener(PlaybackListener listener);

	void removePlaybackControlListener(PlaybackListener listener);
}
