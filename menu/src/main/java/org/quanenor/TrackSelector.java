/*
 * Builds one audio group and one subtitle list for the menu from the setup node's track lists and
 * registers them with the PlaylistMenu base. Each entry's position in its list becomes its index.
 * The subtitle list is attached to the audio group, and the group is set as the current one. Both
 * are then wrapped in one-element lists that serve as the search space for stream-number lookups.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackSelector builds the audio and subtitle track groups from the setup node.
 */
public final class TrackSelector extends PlaylistMenu {

	public TrackSelector(int playlistId) {
		super(0);
		
		TrackPage setupNode = Config.getInstance().getSetupNode();

		AudioGroup trackGroup = new AudioGroup();
		TrackList audioTracks = setupNode.getAudioTracks();
		for (int i = 0; i < audioTracks.getItemCount(); i++) {
			TrackEntry entry = (TrackEntry) audioTracks.getItem(i);

			// The loop index i is passed as the track index, so the first setup entry becomes
			// index 0 in the order the setup list holds.
			trackGroup.addAudioTrack(i, entry.languageCode, entry.type, entry.id);

			// Debug codes
			// ---------------------------------------------------------------------------------------------
			DebugLogger.log(AudioGroup.class, 
					"addAudio(), " + entry.name + ", " + entry.type + ", " + entry.id);
			//--------------------------------------------------------------------------------------------------
		}

		RegionList regionList = new RegionList();
		TrackList subtitles = setupNode.getSubtitleTracks();
		for (int i = 0; i < subtitles.getItemCount(); i++) {
			TrackEntry entry = (TrackEntry) subtitles.getItem(i);

			regionList.add(i, entry.languageCode, entry.type, entry.id);

			// Debug codes
			// ---------------------------------------------------------------------------------------------
			DebugLogger.log(RegionList.class, 
					"addSubtitle(), " + entry.name + ", " + entry.type + ", " + entry.id);
			//--------------------------------------------------------------------------------------------------
		}

		// The subtitles are attached before setGroup, so the group handed to the base class
		// already carries its subtitle list.
		trackGroup.attachSubtitles(regionList);
		
		setGroup(trackGroup);
		
		List audioGroups = new ArrayList();
		List subtitleGroups = new ArrayList();
		
		// Each list holds exactly one element. A lookup by stream number therefore searches only
		// this audio group or this subtitle list.
		audioGroups.add(trackGroup);
		subtitleGroups.add(regionList);
		
		setAudioGroups(audioGroups);
		setSubtitleGroups(subtitleGroups);
	}

}
