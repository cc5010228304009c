package org.quanenor;

import javax.media.Control;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;

import org.bluray.media.AudioControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEventControl;

public class BluRayPlayer {

    /**
     * Tag passed to the log calls so that their entries name this class.
     */
    private static Class logClass = BluRayPlayer.class;

    /**
     * Set by initialise and shared by every static method; most of them use it without a null
     * check, so initialise must come first.
     */
    private static Player player;

    /** Controls collected from the player. */
    private static SubtitlingControl subtitlingControl;
    private static PlaybackControl playbackControl;
    private static PlayListChangeControl playListChangeControl;

    private static AudioControl audioControl;

    /**
     * Playlist last requested through initialise or changePlaylist; changePlaylist sets it before
     * the switch happens, so until the StopEvent is handled it differs from the id the control
     * reports.
     */
    private static int playlistId;
    /**
     * Receives onShow and onHide from dispatchEvent; when it is null those notifications are
     * dropped.
     */
    private static ScreenLifecycle callback;

    /** Pending playlist locator for deferred change after player.stop(). */
    private static BDLocator pendingLocator;
    /** Pending mediatime for deferred change after player.stop(). */
    private static long pendingMediaTime;

    /** Logs PlaybackControl events. */
    private static PlaybackEventLogger playbackListener;

    /** Forwarder of ControllerEvents to dispatchEvent. */
    private static ControllerListener controllerListener;

    /** Optional control for media-time events. */
    private static MediaTimeEventControl mediaTimeEventControl;

    /**
     * Creates the player for the given playlist, collects its controls,
     * registers the listeners and starts playback.
     */
    public static void initialise(int playlistId, ScreenLifecycle callback) throws Exception {
        Logger.log(logClass, "initialise player with id "+playlistId);

        String locatorString = "bd://PLAYLIST:";
        locatorString += String.valueOf(100000 + playlistId).substring(1);
            
        final BluRayPlayer.ControllerForwarder forwarder = new BluRayPlayer.ControllerForwarder();

        final Player player = Manager.createPlayer(new MediaLocator(locatorString));

        // The statics are assigned before collectControls, because it reads BluRayPlayer.player
        // rather than the local variable.
        BluRayPlayer.player = player;
        BluRayPlayer.playlistId = playlistId;
        BluRayPlayer.callback = callback;
        BluRayPlayer.controllerListener = forwarder;
        BluRayPlayer.playbackListener = new PlaybackEventLogger();
        collectControls();

        // Listeners are attached before start so that the StartEvent of this playback reaches
        // dispatchEvent; addPlaybackControlListener needs collectControls to have found a
        // PlaybackControl, otherwise it throws NullPointerException.
        player.addControllerListener(controllerListener);
        playbackControl.addPlaybackControlListener(playbackListener);
        player.start();
    }

    public static void terminate() {
        Logger.log(logClass, "terminate");
        // Listeners are detached before stop, so the resulting StopEvent never reaches
        // dispatchEvent and a pending playlist change cannot restart playback.
        player.removeControllerListener(controllerListener);
        playbackControl.removePlaybackControlListener(playbackListener);
        player.stop();
        player.deallocate();
        player.close();
    }

    /**
     * Converts milliseconds to the nanoseconds that Time expects, so 1500 ms becomes 1,500,000,000
     * ns; failures are printed, not thrown.
     */
    private static void setMediaTime(long msec) {
        Logger.log(logClass, "setMediaTime "+msec);
        try {
            player.setMediaTime(new Time(msec * 1000000L));
        } catch (Exception e) {
            Exception ex = e;
            ex.printStackTrace();
        }
    }

    /**
     * Errors from the control, including a missing control, are printed and swallowed, as in the
     * other setters.
     */
    public static void showSubtitles(boolean show) {
        Logger.log(logClass, "showSubtitles "+show);
        try {
            subtitlingControl.setSubtitling(show);
        } catch (Exception e) {
            Exception ex = e;
            ex.printStackTrace();
        }
    }

    /** @param index Player index */
    public static void setSubtitle(int index) {
        DebugLog.log(logClass, "setSubtitle() "+index);

        try {
            subtitlingControl.selectStreamNumber(index);
        } catch (Exception e) {
            Exception ex = e;
            ex.printStackTrace();
        }
    }

    /** @param index Player index */
    public static void setAudio(int index) {
        DebugLog.log(logClass, "setAudio() "+index);

        try {
            audioControl.selectStreamNumber(index);
        } catch (Exception e) {
            Exception ex = e;
            ex.printStackTrace();
        }
    }

    /**
     * Passes 0 as the clip value and -1 as the media time, so the StopEvent handler selects the
     * playlist without seeking.
     */
    public static void playPlaylistAtMark(int playListId, int atMark, ScreenLifecycle callback) {
        int mark = 0;
        Logger.log(logClass, "playPlaylistAtMark: "+playListId +" ,atMark: "+mark);
        changePlaylist(playListId, mark, -1, callback);
    }

    /**
     * Returns the stored id, which after changePlaylist is the requested id even before the player
     * has switched.
     */
    public static int getPlaylistId() {
        return playlistId;
    }

    /**
     * Stores the target playlist and stops the player; the playlist is
     * selected and playback restarted when the StopEvent arrives.
     */
    private static void changePlaylist(int playListId, int clipId, long msec, ScreenLifecycle callback) {
        Logger.log(logClass, "changePlaylist: "+playListId +", atMask: "+clipId +" "+msec);

        try {
            // Locator, id and callback are stored before stopping because dispatchEvent reads them
            // when the StopEvent arrives.
            pendingLocator = new BDLocator(null, -1, playListId, -1, clipId, null);
            playlistId = playListId;
            BluRayPlayer.callback = callback;

            // A negative value means no seek after the playlist is selected.
            pendingMediaTime = msec;

            player.stop();
        } catch (Exception e) {
            final Exception ex = e;
            ex.printStackTrace();
        }
    }

    private static void collectControls() {
        final Control[] controls = player.getControls();
        // Reset so that the checks below see only this player's controls: a PrimaryAudioControl
        // replaces any plain AudioControl found before it, a plain one is kept only if nothing was
        // found yet, and the first MediaTimeEventControl wins.
        audioControl = null;
        mediaTimeEventControl = null;
        for (int i = 0; i < controls.length; i++) {
            if (controls[i] instanceof SubtitlingControl) {
                subtitlingControl = (SubtitlingControl) controls[i];
            } else if (controls[i] instanceof PlaybackControl) {
                playbackControl = (PlaybackControl) controls[i];
            } else if (controls[i] instanceof PlayListChangeControl) {
                playListChangeControl = (PlayListChangeControl) controls[i];
            } else if (controls[i] instanceof PrimaryAudioControl) {
                audioControl = (AudioControl) controls[i];
            } else if (controls[i] instanceof AudioControl) {
                // check only after PrimaryAudioControl
                if (audioControl == null)
                    audioControl = (AudioControl) controls[i];
            } else if (controls[i] instanceof MediaTimeEventControl) {
                if (mediaTimeEventControl == null)
                    mediaTimeEventControl = (MediaTimeEventControl) controls[i];
            }
        }
    }

    /**
     * Prefers the id reported by the playlist-change control and falls back to the stored id when
     * there is no control or no current playlist, which lets the guards in dispatchEvent pass.
     */
    public static int getCurrentPlaylistId() {
        if (playListChangeControl == null || playListChangeControl.getCurrentPlayList() == null)
            return playlistId;
        return playListChangeControl.getCurrentPlayList().getPlayListId();
    }

    /**
     * Registered on the PlaybackControl; mark and play-item events are logged and go no further
     * while the stored playlist id differs from the current one.
     */
    static final class PlaybackEventLogger implements PlaybackListener {

        public final void markReached(PlaybackMarkEvent aEvent) {
            Logger.log(logClass, "markReached() --- PlaybackMarkEvent received [Mark: "+aEvent.getMark()+"]");

            if (BluRayPlayer.getStoredPlaylistId() != BluRayPlayer.getCurrentPlaylistId())
                return;

            if (BluRayPlayer.getCallback() != null)
                aEvent.getMark();
        }

        public final void playItemReached(PlaybackPlayItemEvent aEvent) {
            Logger.log(logClass, "playItemReached() --- PlaybackPlayItemEvent received [PlayItem: "+aEvent.getPlayItem()+"]");

            if (BluRayPlayer.getStoredPlaylistId() != BluRayPlayer.getCurrentPlaylistId())
                return;

            if (BluRayPlayer.getCallback() != null)
                aEvent.getPlayItem();
        }
    }

    static int getStoredPlaylistId() {
        return playlistId;
    }

    static ScreenLifecycle getCallback() {
        return callback;
    }

    /**
     * Start and end-of-media are mapped to callback.onShow and onHide, and a StopEvent completes a
     * pending playlist change.
     */
    static void dispatchEvent(ControllerEvent event) {

        if (event instanceof StartEvent) {

            Logger.log(logClass, "StartEvent received");

            if (playlistId != getCurrentPlaylistId())	// the playlist has been switched meanwhile
                return;
            if (callback != null)
                callback.onShow();
        }
        else if (event instanceof EndOfMediaEvent) {

            Logger.log(logClass, "EndOfMediaEvent received");

            if (playlistId != getCurrentPlaylistId())	// the playlist has been switched meanwhile
                return;
            if (callback != null)
                callback.onHide();
        }
        else if (event instanceof StopEvent) {

            Logger.log(logClass, "onStop() -- StopEvent received");

            try {
                // Only a stop issued by changePlaylist leaves a pending locator, so other stops do
                // nothing here. The pending values are cleared before start so that a later
                // StopEvent does not reselect the same playlist; if selectPlayList throws, they
                // stay set and the player stays stopped.
                if (pendingLocator != null) {
                    playListChangeControl.selectPlayList(pendingLocator);
                    if (pendingMediaTime >= 0)
                        setMediaTime(pendingMediaTime);
                    pendingLocator = null;
                    pendingMediaTime = -1;
                    player.start();
                }
            } catch (Exception e) {
                final Exception ex = e;
                ex.printStackTrace();
            }
        }
        else if (event instanceof RateChangeEvent) {
            final RateChangeEvent e = (RateChangeEvent) event;
            Logger.log(logClass, "RateChangeEvent received "
                + "[Rate:"+ e.getRate() +"]");

            if (playlistId != getCurrentPlaylistId())
                return;
            if (callback != null)
                e.getRate();
        }
    }

    /**
     * Adapter registered on the player that hands each ControllerEvent to dispatchEvent.
     */
    static final class ControllerForwarder implements ControllerListener {

        public final void controllerUpdate(ControllerEvent event) {
            dispatchEvent(event);
        }
    }
}
