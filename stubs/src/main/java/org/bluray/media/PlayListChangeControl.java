// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

import javax.media.Control;

import org.bluray.net.BDLocator;

public interface PlayListChangeControl extends Control {
	BDLocator getCurrentPlayList();

	void selectPlayList(BDLocator playList) throws Exception;
}
