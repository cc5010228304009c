// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

public class PlaybackPlayItemEvent {
	private final int playItem;

	public PlaybackPlayItemEvent(int playItem) {
		this.playItem = playItem;
	}

	public int getPlayItem() {
		return playItem;
	}
}
