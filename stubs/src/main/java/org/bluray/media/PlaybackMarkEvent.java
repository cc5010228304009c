// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

public class PlaybackMarkEvent {
	private final int mark;

	public PlaybackMarkEvent(int mark) {
		this.mark = mark;
	}

	public int getMark() {
		return mark;
	}
}
