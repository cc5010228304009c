// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.net;

import javax.tv.locator.Locator;

/** A disc locator; only the playlist part is kept. */
public class BDLocator implements Locator {
	private final String url;
	private final int playList;

	public BDLocator(String url) {
		this.url = url;
		int at = url.indexOf("PLAYLIST:");
		playList = at < 0 ? -1 : Integer.parseInt(url.substring(at + 9).replaceAll("[^0-9].*", ""));
	}

	public BDLocator(String disc, int title, int playList, int chapter, int playItem, String[] streams) {
		this.url = "bd://PLAYLIST:" + String.format("%05d", playList);
		this.playList = playList;
	}

	public int getPlayListId() {
		return playList;
	}

	public String toExternalForm() {
		return url;
	}
}
