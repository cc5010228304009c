// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

import javax.media.Control;

public interface SubtitlingControl extends Control {
	void selectStreamNumber(int stream) throws Exception;

	void setSubtitling(boolean on);
}
