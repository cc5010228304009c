/*
 * Builds the audio and subtitle groups that StreamSelectionMenu searches, choosing the source by
 * AppConfig.menuMode. For any mode other than 1, each track of the setup panel's audio and
 * subtitle lists is copied, by position, into one LayoutBox and one RectList. In mode 1, two pairs
 * of groups are filled from literal values. In both paths each audio group is linked to its
 * subtitle group with setOwner, the first audio group becomes the current group through setGroup,
 * and the lists are registered with setAudioGroups and setSubtitleGroups.
 */
package org.quanenor;

import java.util.ArrayList;

public final class DefaultStreamMenu extends StreamSelectionMenu {

	public DefaultStreamMenu(int v) {
	   super(0);
	   if (AppConfig.menuMode != 1) {
		   TrackSelectionPanel tracks = AppConfig.getInstance().getSetupMenu();
		   LayoutBox audioGroup = new LayoutBox();
		   TrackList audioTracks = tracks.getAudioList();
		   for (int i = 0; i < audioTracks.getTrackCount(); i++) {
			   TrackEntry audioTrack = (TrackEntry) audioTracks.getTrack(i);
			   // The track position i is the first argument, followed by language code, type and
			   // id, in the same argument order the mode-1 literals use.
			   audioGroup.addRect(i, audioTrack.langCode, audioTrack.type, audioTrack.id);
				Log.begin();
				Log.print(LayoutBox.class, "addAudio(), " + audioTrack.name + ", " + audioTrack.type + ", " + audioTrack.id);
		   }
		   RectList subtitleGroup = new RectList();
		   TrackList subtitleTracks = tracks.getSubtitleList();
		   for (int i = 0; i < subtitleTracks.getTrackCount(); i++) {
			   TrackEntry subtitleTrack = (TrackEntry) subtitleTracks.getTrack(i);
			   subtitleGroup.addRegion(i, subtitleTrack.langCode, subtitleTrack.type, subtitleTrack.id);
				Log.begin();
				Log.print(RectList.class, "addSubtitle(), " + subtitleTrack.name + ", " + subtitleTrack.type + ", " + subtitleTrack.id);
		   }
		   // This link is what lets applyDefaultSelection reach the subtitle group through
		   // getGroup().getOwner().
		   audioGroup.setOwner(subtitleGroup);
		   setGroup(audioGroup);
		   ArrayList audioGroups = new ArrayList();
		   ArrayList subtitleGroups = new ArrayList();
		   audioGroups.add(audioGroup);
		   subtitleGroups.add(subtitleGroup);
		   setAudioGroups(audioGroups);
		   setSubtitleGroups(subtitleGroups);
		   // Returning here keeps the mode-1 layout below from also being built.
		   return;
	   }
	   // Mode 1: the first pair holds audio entries 0 to 3 and subtitle entries 0 to 4, and only
	   // this pair becomes the current group.
	   LayoutBox audioGroup = new LayoutBox();
	   int audioLang = 6647399;
	   audioGroup.addRect(0, audioLang, 0, 1);
	   audioLang = 6647399;
	   audioGroup.addRect(1, audioLang, 0, 2);
	   audioLang = 6713953;
	   audioGroup.addRect(2, audioLang, 1, 3);
	   audioLang = 7565409;
	   audioGroup.addRect(3, audioLang, 1, 4);
	   RectList subtitleGroup = new RectList();
	   int subtitleLang = 0;
	   subtitleGroup.addRegion(0, subtitleLang, 0, 1);
	   subtitleLang = 6647399;
	   subtitleGroup.addRegion(1, subtitleLang, 0, 2);
	   subtitleLang = 7565409;
	   subtitleGroup.addRegion(2, subtitleLang, 0, 3);
	   subtitleLang = 6713953;
	   subtitleGroup.addRegion(3, subtitleLang, 1, 5);
	   subtitleLang = 7565409;
	   subtitleGroup.addRegion(4, subtitleLang, 1, 6);
	   audioGroup.setOwner(subtitleGroup);
	   setGroup(audioGroup);
	   ArrayList audioGroups = new ArrayList();
	   ArrayList subtitleGroups = new ArrayList();
	   audioGroups.add(audioGroup);
	   subtitleGroups.add(subtitleGroup);
	   // The second pair, with audio entry 5 and subtitle entry 5, is added only to the search
	   // lists. findAudio and findSubtitle can reach its entries, but getGroup still returns the
	   // first pair.
	   audioGroup = new LayoutBox();
	   audioLang = 6647399;
	   audioGroup.addRect(5, audioLang, 2, 5);
	   subtitleGroup = new RectList();
	   subtitleLang = 6647399;
	   subtitleGroup.addRegion(5, subtitleLang, 3, 4);
	   audioGroup.setOwner(subtitleGroup);
	   audioGroups.add(audioGroup);
	   subtitleGroups.add(subtitleGroup);
	   setAudioGroups(audioGroups);
	   setSubtitleGroups(subtitleGroups);
	}
}
