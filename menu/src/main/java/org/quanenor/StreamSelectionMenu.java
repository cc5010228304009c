/*
 * Implements the abstract selection operations by resolving stream numbers with the inherited find
 * helpers and applying them through the inherited setters.
 */
package org.quanenor;

public class StreamSelectionMenu extends AbstractStreamMenu {

	public StreamSelectionMenu(int v) {
		super(v);
	}

	/**
	 * A stored StreamPreference value is used when present, and -1 falls back to the group
	 * default. An empty audio group skips everything, and an empty subtitle group stops after
	 * audio. A stream that is not found is caught and printed, which keeps any audio already
	 * applied.
	 */
	public final void applyDefaultSelection() {
		LayoutBox audioGroup = getGroup();
		if (audioGroup.size() == 0) {
			return;
		}
		RectList subtitleGroup = getGroup().getOwner();
		try {
			int stream = StreamPreference.getAudioStream();
			if (stream == -1) {
				selectDefaultAudio(audioGroup);
			} else {
				setAudio(findAudio(stream));
			}
			if (subtitleGroup.getRegionCount() == 0) { return; }
			stream = StreamPreference.getSubtitleStream();
			if (stream == -1) {
				selectDefaultSubtitle(subtitleGroup);
				return;
			}
			Region subtitle = findSubtitle(stream);
			if (subtitle.getY() == 0) {
				disableSubtitle();
			} else {
				setSubtitle(subtitle);
			}
		} catch (IllegalArgumentException ex) {
			IllegalArgumentException e = ex;
			e.printStackTrace();
		}
	}

	public final void selectAudio(int stn) {
		setAudio(findAudio(stn));
	}

	public final void selectSubtitle(int stn) {
		setSubtitle(findSubtitle(stn));
	}

	public final void turnSubtitleOff() {
		disableSubtitle();
	}
}
