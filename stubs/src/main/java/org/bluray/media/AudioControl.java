// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

import javax.media.Control;

public interface AudioControl extends Control {
	void selectStreamNumber(int stream) throws Exception;
}
