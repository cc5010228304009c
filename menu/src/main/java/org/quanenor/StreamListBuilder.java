/*
 * Fills the inherited selection state when constructed. With AppContext.menuMode 0, it turns the
 * audio and subtitle lists of the current track selection page into one audio group and one
 * subtitle group, using each item's position as its first value. In any other mode it builds two
 * fixed groups: the first with four audio streams and five subtitles, the second with one of each.
 * In both cases the subtitle group is attached to its audio group, the first audio group becomes
 * the current group, and the group lists are handed over.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the audio and subtitle groups, either from the track selection page
 * or from fixed sample streams.
 */ 
public final class StreamListBuilder extends StreamSource {
	
	/**
	 * Used only as tags for the debug log line written for each added stream.
	 */
	private static Class audioClass = AudioGroup.class;
	private static Class subtitleClass = SubtitleGroup.class;

	/**
	 * The argument is ignored. AppContext.menuMode 0 builds a single group from the track selection
	 * page; any other mode builds two fixed sample groups.
	 */
	public StreamListBuilder(int ignored) {
		super(0);

		if (AppContext.menuMode == 0) {
			final TrackSelectionPage page = AppContext.getScreen().getPage();

			final AudioGroup audioModel = new AudioGroup();
			final Layout audios = page.getAudioList();
			for (int i = 0; i < audios.getItemCount(); i++) {
				final TrackItem rect = (TrackItem) audios.getItem(i);
				audioModel.addStream(i, rect.width, rect.height, rect.state);
				DebugLog.log(audioClass, "addAudio(), "+rect.label +", "+ rect.height +", "+ rect.state);
			}
			final SubtitleGroup subtitleModel = new SubtitleGroup();
			final Layout subtitles = page.getSubtitleList();
			for (int i = 0; i < subtitles.getItemCount(); i++) {
				final TrackItem rect = (TrackItem) subtitles.getItem(i);
				subtitleModel.addRect(i, rect.width, rect.height, rect.state);
				DebugLog.log(subtitleClass, "addSubtitle(), "+rect.label +", "+ rect.height +", "+ rect.state);
			}
	
			// Attached before setCurrentGroup, so the group handed over already carries its
			// subtitles.
			audioModel.attachSubtitles(subtitleModel);
			super.setCurrentGroup(audioModel);
	
			final List audioGroups = new ArrayList();
			final List subtitleGroups = new ArrayList();
	
			audioGroups.add(audioModel);
			subtitleGroups.add(subtitleModel);
	
			super.setAudioGroups(audioGroups);
			super.setSubtitleGroups(subtitleGroups);
		}
		else {
			// fixed sample streams
			final AudioGroup audioModel = new AudioGroup();
			audioModel.addStream(0, 6647399, 0, 1);
			audioModel.addStream(1, 6647399, 0, 2);
			audioModel.addStream(2, 6713953, 1, 3);
			audioModel.addStream(3, 7565409, 1, 4);

			final SubtitleGroup subtitleModel = new SubtitleGroup();
			subtitleModel.addRect(0, 6647399, 0, 1);
			subtitleModel.addRect(1, 6713953, 0, 2);
			subtitleModel.addRect(2, 7565409, 0, 3);
			subtitleModel.addRect(3, 6713953, 1, 5);
			subtitleModel.addRect(4, 7565409, 1, 6);
	
			audioModel.attachSubtitles(subtitleModel);
			super.setCurrentGroup(audioModel);
	
			final List audioGroups = new ArrayList();
			final List subtitleGroups = new ArrayList();
	
			audioGroups.add(audioModel);
			subtitleGroups.add(subtitleModel);
	
			// The second pair is added only to the lookup lists and is not made current, so its
			// streams can be found by stream number but are not part of the current group.
			final AudioGroup audioModel2 = new AudioGroup();
			audioModel2.addStream(5, 6647399, 2, 5);
			final SubtitleGroup subtitleModel2 = new SubtitleGroup();
			subtitleModel2.addRect(5, 6647399, 3, 4);
			audioModel2.attachSubtitles(subtitleModel2);
	
			audioGroups.add(audioModel2);
			subtitleGroups.add(subtitleModel2);
	
			super.setAudioGroups(audioGroups);
			super.setSubtitleGroups(subtitleGroups);
		}
	}
}	// end of StreamListBuilder
