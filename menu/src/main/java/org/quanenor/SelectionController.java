/*
 * Tracks the chosen audio and subtitle tracks for a menu and pushes each choice to BluRayPlayer,
 * except while playlist 99 is stored, when only the selection state changes. The default selectors
 * pick the order-0 entry of a group, record its stream number in TrackRegisters and apply it.
 * Lookups by stream number search every loaded group, so setAudioGroups and setSubtitleGroups must
 * run before them.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * General controller for audio and subtitle selection.
 */
public abstract class SelectionController {

	private List audioGroups;
	private List subtitleGroups;

	private AudioGroup currentGroup;

	/** Currently active Audio track. */
	private Assets currentAudio;

	/** Currently active Subtitle track. */
	private RectRegion currentSubtitle;

	/** Flag presenting visibility status of subtitles. */
	private boolean subtitleVisible;


	public SelectionController(int ignored) {
	}

	/** Default Audio selection must be {@code getOrder()==0}. */
	protected final void selectDefaultAudio(AudioGroup audioModel) {

		// Takes the first order-0 audio in iteration order; an empty list, or one with no order-0
		// entry, ends in IllegalArgumentException.
		for (final Iterator audios = audioModel.getAudios().iterator(); audios.hasNext(); ) {

			final Assets audio = (Assets) audios.next();
			if (audio.getOrder() == 0) {
				TrackRegisters.setLastAudioIndex(audio.getStreamNumber());

				setAudio3(audio);

				return;
			}
		}
		throw new IllegalArgumentException("An original audio is NOT defined!");
	}

	/**
	 * currentAudio changes even when playlist 99 is stored, and only the player call is skipped;
	 * the player receives the track's player index, not its stream number.
	 */
	protected final void setAudio3(Assets audio) {
		this.currentAudio = audio;

		if (isValidPlaylist()) {
			DebugLog.log(SelectionController.logClass, "setAudio(),"+audio.getStreamNumber() +","+ audio.getChannels() +","+ audio.getPlayerIndex());
			BluRayPlayer.setAudio(currentAudio.getPlayerIndex());
		}
	}

	protected final void setSubtitleOff() {

		DebugLog.log(SelectionController.logClass, "setSubtitleOff()");

		currentSubtitle = null;
		setSubtitleVisible(false);
	}

	private void setSubtitleVisible(boolean b) {

		this.subtitleVisible = b;

		if (isValidPlaylist())
			BluRayPlayer.showSubtitles(b);
	}

	/**
	 * Default Subtitle selection must be {@code getOrder()==0};
	 * if its type is 0, subtitles are switched off instead.
	 */
	protected final void selectDefaultSubtitle(SubtitleGroup subtitleModel) {

		for (final Iterator rects = subtitleModel.getItems().iterator(); rects.hasNext(); ) {

			final RectRegion subtitle = (RectRegion) rects.next();
			if (subtitle.getOrder() == 0) {
				TrackRegisters.setLastSubtitleIndex(subtitle.getStreamNumber());

				if (subtitle.getType() == 0)
					setSubtitleOff();
				else
					setSubtitle3(subtitle);
					// This return belongs to neither branch because the else has no braces, so the
					// loop ends at the first order-0 subtitle whether it is switched off or
					// selected.
					return;
			}
		}
		throw new IllegalArgumentException("An original subtitle is NOT defined!");
	}

	public final void setSubtitle3(RectRegion subtitle) {

		DebugLog.log(SelectionController.logClass, "setSubtitle(),"+subtitle.getType() +","+ subtitle.getOrder() +","+ subtitle.getPlayerIndex());
		this.currentSubtitle = subtitle;

		// Visibility is turned on before the stream is selected, and both player calls are skipped
		// for playlist 99.
		setSubtitleVisible(true);
		if (isValidPlaylist())
			BluRayPlayer.setSubtitle(currentSubtitle.getPlayerIndex());
	}

	public final Assets getAudio() {
		return currentAudio;
	}

	public final RectRegion getSubtitle() {
		return currentSubtitle;
	}

	public final boolean isSubtitleVisible() {
		return this.subtitleVisible;
	}

	/**
	 * Searches the groups in list order and returns the first match, so a stream number present in
	 * two groups resolves to the earlier group; audioGroups is null until setAudioGroups runs.
	 */
	protected final Assets getAudioByStream(int stn) {

		for (int i = 0; i < audioGroups.size(); i++) {
			final AudioGroup audioModel = (AudioGroup) audioGroups.get(i);
			for (final Iterator audios = audioModel.getAudios().iterator(); audios.hasNext(); ) {
				final Assets audio = (Assets) audios.next();
				if (audio.getStreamNumber() == stn)
					return audio;
			}
		}
		throw new IllegalArgumentException("An audio[stn:"+ stn +"] is NOT available!");
	}

	protected final RectRegion getSubtitleByStream(int stn) {

		for (int i = 0; i < subtitleGroups.size(); i++) {
			final SubtitleGroup subtitleModel = (SubtitleGroup) subtitleGroups.get(i);
			for (final Iterator subtitles = subtitleModel.getItems().iterator(); subtitles.hasNext(); ) {
				final RectRegion subtitle = (RectRegion) subtitles.next();
				if (subtitle.getStreamNumber() == stn)
					return subtitle;
			}
		}
		throw new IllegalArgumentException("A subtitle[stn:"+ stn +"] is NOT available!");
	}

	protected final void setAudioGroups(List list) {
		// Copies the list so that later changes to the caller's list do not affect lookups; the
		// group objects themselves are shared.
		audioGroups = new ArrayList(list);
	}

	protected final void setSubtitleGroups(List list) {
		subtitleGroups = new ArrayList(list);
	}

	/**
	 * Reads the stored id, so a playlist requested by changePlaylist counts here even before the
	 * player switches.
	 */
	private static boolean isValidPlaylist() {

		if (BluRayPlayer.getPlaylistId() != 99)
			// playlist 99 skips the stream calls on the player
			return true;
		return false;
	}

	public final AudioGroup getCurrentGroup() {
		return this.currentGroup;
	}

	protected final void setCurrentGroup(AudioGroup model) {
		// Keeps model.copy() rather than model, so getCurrentGroup does not hand out the caller's
		// instance.
		this.currentGroup = model.copy();
	}

	public abstract void onStart();

	/** Applies selection to an audio widget. */
	public abstract void onAudioSelected(int aSoundid);

	public abstract void onSubtitleSelected(int subTxtId);

	public abstract void onEnd();

	private static Class logClass = SelectionController.class;
}	// end of SelectionController
