/*
 * Chooses audio and subtitle streams for playback. It first restores the saved stream numbers from
 * the track registers and falls back to the originals when nothing has been saved.
 */
package org.quanenor;

/**
 * A stream selection over TrackState: startPlayback restores the saved streams or the
 * originals, the selections take stream numbers, and stopPlayback turns the subtitles off.
 */
public class PlaylistMenu extends TrackState {
    public PlaylistMenu(int ignored) {
        super(ignored);
    }

    public final void startPlayback() {
        AudioGroup audios = getGroup();
        // With no audio streams it returns without touching the subtitles.
        if (audios.size() == 0) {
            return;
        }
        RegionList subtitles = audios.getOwner();
        try {
            int stream = TrackRegisters.getLastAudioIndex();
            // A saved value of -1 means no audio was saved, so the original audio is chosen.
            if (stream == -1) {
                selectOriginalAudio(audios);
            } else {
                setAudio(findAudio(stream));
            }
            // With no subtitle streams it stops after choosing the audio.
            if (subtitles.getCount() == 0) {
                return;
            }
            stream = TrackRegisters.getLastSubtitleIndex();
            if (stream == -1) {
                selectOriginalSubtitle(subtitles);
            } else if (findSubtitle(stream).getType() == 0) {
                turnSubtitleOff();
            } else {
                setSubtitle(findSubtitle(stream));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void stopPlayback() {
        turnSubtitleOff();
    }

    public final void selectAudio(int stream) {
        setAudio(findAudio(stream));
    }

    public final void selectSubtitle(int stream) {
        setSubtitle(findSubtitle(stream));
    }
}
