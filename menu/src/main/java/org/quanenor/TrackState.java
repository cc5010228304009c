package org.quanenor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the selected audio and subtitle tracks and applies them to the player.
 */
public abstract class TrackState {
	private List audioGroups;
	private List subtitleGroups;
	 
	private AudioTrack audio;
	private Chapter subtitle;
	private boolean subtitleEnabled;
	private AudioGroup group;

	public TrackState(int id) {
	}

	/**
	 * Describes the operation when the state is started.
	 */
	public abstract void startPlayback();
	
	/**
	 * Describes the operation when the state is stopped.
	 */
	public abstract void stopPlayback();
	
	/**
	 * Defines the operation when selecting audio track.
	 */
	public abstract void selectAudio(int audio);
	
	/**
	 * Defines the operation when selecting subtitle track.
	 */
	public abstract void selectSubtitle(int subtitle);
	
	// ----------------------------------------------
	//  implementation methods are following
	// ----------------------------------------------

	/**
	 * Select the original audio of the audioGroup.
	 * Throws an IllegalArgumentException if no original audio is defined.
	 */
	protected final void selectOriginalAudio(AudioGroup audioGroup) {
		Iterator itr = audioGroup.getTracks().iterator();
		while (itr.hasNext()) {
			AudioTrack audio = (AudioTrack) itr.next();
			// The first track whose original attribute equals 0 is chosen; its stream number is
			// saved to the registers before it is applied.
			if (audio.getOriginal() == 0)  	//Check  "Original track" attribute 
			{
				TrackRegisters.setLastAudioIndex(audio.getStreamNumber());
				setAudio(audio);
				return;
			}
		}
		throw new IllegalArgumentException("An original audio is NOT defined!");
	}
	
	/**
	 * Program the specific audio stream by the audio.
	 * If the player is active, it is applied.
	 */
	protected final void setAudio(AudioTrack audio) {
		this.audio = audio;

		// The track is stored even when no player is active, so getAudio reflects the choice in
		// both cases.
		if (isPlayerActive()) {
			// Debug Codes
			// --------------------------------------------------------------------------
			StringBuffer sb = new StringBuffer(256);
			sb.append("setAudio(),").append(audio.getStreamNumber()).append(",");
			sb.append(audio.getLanguageCode()).append(",").append(audio.getStreamId());
			DebugLogger.log(TrackState.class, sb.toString());
			// ----------------------------------------------------------------------------
			PlayerController.setAudio(audio.getStreamId());
		}
	}

	/**
	 * Turn the subtitle off.
	 */
	protected final void turnSubtitleOff() {
		// Debug codes
		// -----------------------------------------------------------------
		DebugLogger.log(TrackState.class, 
				"setSubtitleOff()");
		// --------------------------------------------------------------------------
		this.subtitle = null;
		setSubtitleEnabled(false);
	}

	private void setSubtitleEnabled(boolean subtitleEnabled) {
		this.subtitleEnabled = subtitleEnabled;
		if (isPlayerActive()) {
			PlayerController.showSubtitles(subtitleEnabled);
		}
	}
	
	/**
	 * Select the original subtitle of the regionList.
	 * Throws an IllegalArgumentException if no original subtitle is defined.
	 */
	protected final void selectOriginalSubtitle(RegionList regionList) {
		Iterator itr = regionList.getEntries().iterator();
		while (itr.hasNext()) {
			Chapter subtitle = (Chapter)itr.next();
			if (subtitle.getOriginal() == 0) {
				TrackRegisters.setLastSubtitleIndex(subtitle.getStreamNumber());
				// An original entry of type 0 means no subtitle track, so subtitles are turned off
				// instead of selected.
				if (subtitle.getType() == 0) {
					turnSubtitleOff();  //no subtitle track
				} else {
					setSubtitle(subtitle);
				}
				return;
			}
		}
		throw new IllegalArgumentException("An original subtitle is NOT defined!");
	}
	
	
	/**
	 * Select the subtitle and enable subtitles. 
	 * If player is active, it is applied immediately.
	 */
	public final void setSubtitle(Chapter subtitle) {
		// Debug codes
		// ----------------------------------------------------------
		StringBuffer sb = new StringBuffer(256);
		sb.append("setSubtitle(),").append(subtitle.getType()).append(",").append(subtitle.getOriginal()).append(",");
		sb.append(subtitle.getStreamId());
		DebugLogger.log(TrackState.class, sb.toString());
		// ------------------------------------------------------------------

		this.subtitle = subtitle;
		// Enabling comes before stream selection, so the player shows subtitles before the new
		// stream is chosen.
		setSubtitleEnabled(true);

		if (isPlayerActive()) PlayerController.setSubtitle(subtitle.getStreamId());
	}
	
	

	/**
	 * Gets the audio object of the current audio. 
	 */
	public final AudioTrack getAudio() {
		return this.audio;
	}
	
	/**
	 * Get the Chapter object of the current subtitle.
	 */
	public final Chapter getSubtitle() {
		return this.subtitle;
	}

	/**
	 * Indicate the subtitle is enabled.
	 */
	public final boolean isSubtitleEnabled() {
		return subtitleEnabled;
	}
	
	/**
	 * Finds an audio that has the specific stream number.
	 * Throws an IllegalArgument if the stream number does NOT exist.
	 */
	protected final AudioTrack findAudio(int streamNumber) {
		// Groups are searched in list order and the first match wins; this needs setAudioGroups to
		// have been called first, otherwise audioGroups is null.
		for (int i = 0; i < audioGroups.size(); i++) {
			AudioGroup group = (AudioGroup)audioGroups.get(i);
			Iterator itr = group.getTracks().iterator();
			while (itr.hasNext()) {
				AudioTrack track = (AudioTrack)itr.next();
				if (track.getStreamNumber() == streamNumber) {
					return track;
				}
			}
		}

		throw new IllegalArgumentException("An audio[stn:" + streamNumber + "] is NOT available!");
	}

	/**
	 * Finds a subtitle that has the specific stream number.
	 * Throws an IllegalArgument if the stream number is not found
	 */
	protected final Chapter findSubtitle(int streamNumber) {
		for (int i = 0; i < subtitleGroups.size(); i++) {
			RegionList group = (RegionList)subtitleGroups.get(i);
			Iterator itr = group.getEntries().iterator();
			while (itr.hasNext()) {
				Chapter subtitle = (Chapter)itr.next();
				if (subtitle.getStreamNumber() == streamNumber) {
					return subtitle;
				}
			}
		}
		throw new IllegalArgumentException("A subtitle[stn:" + streamNumber + "] is NOT available!");		
	}
	
	/**
	 * Assign audios that can be used in the playlist.
	 */
	protected final void setAudioGroups (List audioGroups)
	{
		// The list is copied, so later changes to the caller's list do not affect lookups.
		this.audioGroups = new ArrayList(audioGroups);
	}
	
	/**
	 * Assign subtitles that can be used in the playlist.
	 */
	protected final void setSubtitleGroups(List subtitleGroups)
	{
		this.subtitleGroups = new ArrayList(subtitleGroups);
	}
	
	
	private static boolean isPlayerActive() {
		// Playlist 99 is treated as having no active player.
		if (PlayerController.getPlaylistId() == 99) return false;
		else 
			return true;
	}

	/**
	 * Get the current selected audio group
	 */
	public final AudioGroup getGroup() {
		return group;
	}

	/**
	 * Select a audio group.
	 */
	protected final void setGroup(AudioGroup group) {
		this.group = group.toGroup();
	}
}
