/*
 * Keeps the chosen audio stream, the chosen subtitle and a subtitle on/off flag for a playback
 * menu, along with the lists of audio and subtitle groups to search. Subclasses register groups
 * with setAudioGroups, setSubtitleGroups and setGroup before using the find and default-selection
 * helpers, since those helpers iterate these lists. The default selectors scan one group for a
 * marker entry, store its stream number in StreamPreference, and then apply it through setAudio,
 * setSubtitle or disableSubtitle. The setters always update the fields, but they push changes to
 * Monitor only when isUiVisible passes.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStreamMenu {
	private ImageLoader currentAudio;
	private Region currentSubtitle;
	/**
	 * Set together with currentSubtitle by setSubtitle; after disableSubtitle it is false and
	 * currentSubtitle is null.
	 */
	private boolean subtitleEnabled;
	private List audioGroups;
	private List subtitleGroups;
	private LayoutBox currentGroup;

	public AbstractStreamMenu(int v) {
	}

	/**
	 * Picks the first item whose order is 0; the do-while skips every other item. Running out of
	 * items, including on an empty group, throws IllegalArgumentException, so the group must
	 * contain an order-0 item.
	 */
	protected final void selectDefaultAudio(LayoutBox group) {
		Iterator iterator = group.getItems().iterator();
		while (true) {
			ImageLoader audio;
			do {
				if (iterator.hasNext()) {
					audio = (ImageLoader) iterator.next();
				} else {
					throw new IllegalArgumentException("An original audio is NOT defined!");
				}
			} while (audio.getOrder() != 0);
			// The stream id is saved before it is applied, so a later applyDefaultSelection finds
			// a stored value and resolves it through findAudio instead of re-scanning.
			StreamPreference.setAudioStream(audio.getStreamId());
			setAudio(audio);
			return;
		}
	}

	protected final void setAudio(ImageLoader audio) {
		currentAudio = audio;
		// The field is assigned even when this check fails, so getAudio stays current while
		// Monitor is left unchanged.
		if (isUiVisible()) {
			Log.begin();
			Log.print(AbstractStreamMenu.class, "setAudio()," + audio.getStreamId() + "," + audio.getName() + "," + audio.getLangCode());
			Monitor.setAudioLang(currentAudio.getLangCode());
		}
	}

	protected final void disableSubtitle() {
		Log.begin();
		Log.print(AbstractStreamMenu.class, "setSubtitleOff()");
		// After this, getSubtitle returns null, so callers must check for null or use
		// isSubtitleEnabled.
		currentSubtitle = null;
		setSubtitleEnabled(false);
	}

	private void setSubtitleEnabled(boolean b) {
		subtitleEnabled = b;
		if (isUiVisible()) {
			Monitor.setSubtitleEnabled(b);
		}
	}

	/**
	 * Uses the same scan as selectDefaultAudio but matches a region with width 0. Its X is stored
	 * as the subtitle stream, and a Y of 0 routes to disableSubtitle instead of setSubtitle.
	 */
	protected final void selectDefaultSubtitle(RectList subtitleGroup) {
		Iterator iterator = subtitleGroup.getRegions().iterator();
		while (true) {
			Region subtitle;
			do {
				if (iterator.hasNext()) {
					subtitle = (Region) iterator.next();
				} else {
					throw new IllegalArgumentException("An original subtitle is NOT defined!");
				}
			} while (subtitle.getWidth() != 0);
			StreamPreference.setSubtitleStream(subtitle.getX());
			if (subtitle.getY() == 0) {
				disableSubtitle();
			} else {
				setSubtitle(subtitle);
			}
			return;
		}
	}

	public final void setSubtitle(Region subtitle) {
		Log.begin();
		Log.print(AbstractStreamMenu.class, "setSubtitle()," + subtitle.getY() + "," + subtitle.getWidth() + "," + subtitle.getHeight());
		currentSubtitle = subtitle;
		setSubtitleEnabled(true);
		if (isUiVisible()) {
			Monitor.setSubtitleLang(currentSubtitle.getHeight());
		}
	}

	public final ImageLoader getAudio() {
		return currentAudio;
	}

	public final Region getSubtitle() {
		return currentSubtitle;
	}

	public final boolean isSubtitleEnabled() {
		return subtitleEnabled;
	}

	/**
	 * Searches every item of every audio group in list order and returns the first whose stream id
	 * equals stn, so a duplicate id in a later group is never reached. No match throws instead of
	 * returning null.
	 */
	protected final ImageLoader findAudio(int stn) {
		for (int i = 0; i < audioGroups.size(); i++) {
			LayoutBox group = (LayoutBox) audioGroups.get(i);
			Iterator iterator = group.getItems().iterator();
			while (iterator.hasNext()) {
				ImageLoader audio = (ImageLoader) iterator.next();
				if (audio.getStreamId() == stn) {
					return audio;
				}
			}
		}
		throw new IllegalArgumentException(new StringBuffer().append("An audio[stn:").append(stn).append("] is NOT available!").toString());
	}

	protected final Region findSubtitle(int stn) {
		for (int i = 0; i < subtitleGroups.size(); i++) {
			RectList group = (RectList) subtitleGroups.get(i);
			Iterator iterator = group.getRegions().iterator();
			while (iterator.hasNext()) {
				Region subtitle = (Region) iterator.next();
				// Matches on X, the same value selectDefaultSubtitle stores as the subtitle
				// stream.
				if (subtitle.getX() == stn) {
					return subtitle;
				}
			}
		}
		throw new IllegalArgumentException(new StringBuffer().append("A subtitle[stn:").append(stn).append("] is NOT available!").toString());
	}

	protected final void setAudioGroups(List list) {
		// Copying into a new ArrayList means later adds or removes on the caller's list do not
		// change what findAudio searches; the group objects themselves stay shared.
		audioGroups = new ArrayList(list);
	}

	protected final void setSubtitleGroups(List list) {
		subtitleGroups = new ArrayList(list);
	}

	/**
	 * True for every Monitor mode except 99.
	 */
	private static boolean isUiVisible() {
		if (Monitor.getMode() != 99) {
			return true;
		}
		return false;
	}

	public final LayoutBox getGroup() {
		return currentGroup;
	}

	protected final void setGroup(LayoutBox group) {
		currentGroup = group.copy();
	}

	public abstract void applyDefaultSelection();
	public abstract void selectAudio(int stn);
	public abstract void selectSubtitle(int stn);
	public abstract void turnSubtitleOff();
}
