package org.quanenor;

/**
 * The playback queue and its streams. start builds the stream selection from the setup page and
 * applies the saved or default streams; update and activate play the queued playlists in order,
 * applying the streams again at each start. At the end the queue plays again when loop_play is
 * set, otherwise the menu background (playlist 99) comes back with the top menu. The setters take
 * list indexes and save them in GPR 16 and 17.
 */
public class StreamSession {
    private StreamSelectionMenu streams;
    private int[] queue = new int[0];
    private int position;

    public final void start() {
        // Must run before any getter or selector; until then streams is null.
        streams = new DefaultStreamMenu(0);
        streams.applyDefaultSelection();
    }

    public final void update(int[] playlists) {
        // The array is kept, not copied. Nothing plays until activate is called.
        queue = playlists;
        position = 0;
    }

    public final void activate() {
        if (position < queue.length) {
            new QueueItem(queue[position]).play();
        } else if (AppConfig.loopPlay && queue.length > 0) {
            // Looping restarts only a non-empty queue, so an empty queue never recurses here.
            position = 0;
            activate();
        } else {
            Player.getOverlay().play();
        }
    }

    /**
     * One queued playlist: its start applies the streams, its end plays the next one.
     */
    private final class QueueItem extends MediaHandler {
        QueueItem(int playlist) {
            super(playlist);
        }

        public final void onMediaStart() {
            streams.applyDefaultSelection();
        }

        public final void onMediaEnd() {
            // Advance first, so activate plays the following playlist or ends the queue.
            position++;
            activate();
        }
    }

    public final int getCurrentAudio() {
        // 0 is returned both when no audio is set and for a stream id of 0.
        return streams.getAudio() == null ? 0 : streams.getAudio().getStreamId();
    }

    public final void setCurrentAudio(int index) {
        // Saved before selecting, so the preference stays even if selectAudio throws.
        StreamPreference.setAudioStream(index);
        streams.selectAudio(index);
    }

    public final int getAudioIndex() {
        return getCurrentAudio();
    }

    public final void selectAudio(int index) {
        setCurrentAudio(index);
    }

    public final int getCurrentMarkCount() {
        return getSubtitleIndex();
    }

    public final boolean hasMarks() {
        return isSubtitleOn();
    }

    public final void disableSubtitles(int index) {
        selectSubtitleOff(index);
    }

    public final void turnSubtitleOff(int index) {
        selectSubtitleOff(index);
    }

    public final int getSubtitleIndex() {
        return streams.getSubtitle() == null ? 0 : streams.getSubtitle().getX();
    }

    public final boolean isSubtitleOn() {
        return streams.isSubtitleEnabled();
    }

    public final void selectSubtitle(int index) {
        StreamPreference.setSubtitleStream(index);
        streams.selectSubtitle(index);
    }

    /**
     * The index is saved even though subtitles go off. The next media start restores that region,
     * visible again unless its Y is 0.
     */
    public final void selectSubtitleOff(int index) {
        StreamPreference.setSubtitleStream(index);
        streams.turnSubtitleOff();
    }
}
