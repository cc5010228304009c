/*
 * Restores and changes the audio and subtitle streams through the SelectionController base.
 * onStart reads the saved stream numbers from TrackRegisters and falls back to the group's
 * defaults where a value is -1. The two selection handlers and onEnd forward single changes.
 */
package org.quanenor;

/**
 * A stream selection over SelectionController: onStart restores the saved streams or the
 * defaults, the selections take stream numbers, and onEnd turns the subtitles off.
 */
public class StreamSource extends SelectionController {
    public StreamSource(int ignored) {
        super(ignored);
    }

    public final void onStart() {
        AudioGroup audios = getCurrentGroup();
        // An empty audio group returns at once, so the subtitle step is skipped as well.
        if (audios.size() == 0) {
            return;
        }
        SubtitleGroup subtitles = audios.getSubtitles();
        try {
            int stream = TrackRegisters.getLastAudioIndex();
            // -1 means nothing was saved; any other value is used as a stream number.
            if (stream == -1) {
                selectDefaultAudio(audios);
            } else {
                setAudio3(getAudioByStream(stream));
            }
            if (subtitles.getSize() == 0) {
                return;
            }
            stream = TrackRegisters.getLastSubtitleIndex();
            if (stream == -1) {
                selectDefaultSubtitle(subtitles);
            } else if (getSubtitleByStream(stream).getType() == 0) {
                setSubtitleOff();
            } else {
                setSubtitle3(getSubtitleByStream(stream));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public final void onAudioSelected(int stream) {
        setAudio3(getAudioByStream(stream));
    }

    public final void onSubtitleSelected(int stream) {
        setSubtitle3(getSubtitleByStream(stream));
    }

    public final void onEnd() {
        setSubtitleOff();
    }
}
