/*
 * Wraps one Java Media Framework player for a Blu-ray playlist in static state, so every caller
 * shares the same player, controls and host listener. initialise builds the player from a playlist
 * locator, collects its controls, registers two relay listeners and starts it, and terminate
 * removes the relays and releases the player. A playlist change is deferred: changePlaylist
 * records a pending locator and media time and stops the player, and the StopEvent handler then
 * selects that playlist, seeks and restarts. Events reach the host listener only while the
 * requested playlist id matches the id the player reports.
 */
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

/** 
 * Controls the single playback player and its controls.
 */
public class PlayerController {

	/**
	 * The player and controls are set by initialise and initControls, and the other methods use
	 * them without checks, so initialise must run first.
	 */
	private static Player player;
	private static SubtitlingControl subtitlingControl;
	private static PlaybackControl playbackControl;
	private static PlayListChangeControl playListChangeControl;
	private static AudioControl audioControl;

	/**
	 * The requested playlist id, which is compared with the id the player reports to decide
	 * whether an event belongs to the current request.
	 */
	private static int playlistId;
	private static PlayerEventListener listener;
	
	/**
	 * A null locator means no change is pending, and a negative media time means no seek follows
	 * the playlist selection.
	 */
	private static BDLocator pendingLocator;
	private static long pendingMediaTime;
	
	private static ControllerListener controllerListener;
	/**
	 * Relays each controller event to the static handler, so the relay itself holds no state.
	 */
	private static final class ControllerRelay implements ControllerListener {
		public final void controllerUpdate(ControllerEvent evt) {
			onControllerEvent(evt);
		}
	}
	
	private static MediaTimeEventControl mediaTimeControl;
	private static PlaybackRelay playbackListener;
	
	private static final class PlaybackRelay implements PlaybackListener {
		public final void markReached(PlaybackMarkEvent evt) {
			Log.log(PlayerController.class, "markReached() --- PlaybackMarkEvent received [Mark: " +
					evt.getMark() + "]");
			// Events from a playlist other than the one last requested are dropped, for example
			// while a change is still in progress.
			if( getRequestedPlaylistId() != getCurrentPlaylistId() ) return;
			PlayerEventListener listener = PlayerController.getListener();
			if( listener != null ) {
				evt.getMark();
			}
		}

		public final void playItemReached(PlaybackPlayItemEvent evt) {
			Log.log(PlayerController.class, "playItemReached() --- PlaybackPlayItemEvent received [PlayItem: " +
					evt.getPlayItem() + "]");
			if( getRequestedPlaylistId() != getCurrentPlaylistId() ) return;
			PlayerEventListener listener = PlayerController.getListener();
			if( listener != null ) {
				evt.getPlayItem();
			}
		}
	}
	
	public static void initialise(int playlistId, 
			PlayerEventListener listener) throws Exception {

		Log.log(PlayerController.class, "initialise player with id " + playlistId);
		
		/*** create player from a playlist locator string ***/
		String locstr = "bd://PLAYLIST:";
		locstr += String.valueOf(100000 + playlistId).substring(1);
		MediaLocator loc = new MediaLocator(locstr);
		Player tp = Manager.createPlayer(loc);
		
		// These fields are stored only after createPlayer returns, so if it throws, the previous
		// listener, id and player stay in place.
		PlayerController.listener = listener;
		PlayerController.playlistId = playlistId;
		player = tp;
		
		// setup listener
		controllerListener = new ControllerRelay();
		playbackListener = new PlaybackRelay();
		
		/*** setup controls ***/
		initControls();
		
		// The relays are added only after initControls, because playbackControl is found there.
		player.addControllerListener(controllerListener);
		playbackControl.addPlaybackControlListener(playbackListener);
		
		player.start();
	}
	
	public static void terminate() {
		Log.log(PlayerController.class, "terminate");
		// The relays are removed first, then the player is stopped, because JMF does not allow
		// deallocate on a started player. It is deallocated and closed only after that.
		player.removeControllerListener(controllerListener);
		playbackControl.removePlaybackControlListener(playbackListener);
		player.stop();
		player.deallocate();
		player.close();
	}
	
	private static void setMediaTime(long mt) {
		Log.log(PlayerController.class, "setMediaTime " + mt);
		try {
			// The Time constructor treats the long as nanoseconds. A failure is printed and then
			// ignored, so playback continues from where it was.
			player.setMediaTime(new Time(mt));
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void showSubtitles(boolean show) {
		Log.log(PlayerController.class, "showSubtitles " + show);
		try {
			subtitlingControl.setSubtitling(show);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void setSubtitle(int stream) {
		DebugLogger.log(PlayerController.class, "setSubtitle() " + stream);
		
		try {
			subtitlingControl.selectStreamNumber(stream);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void setAudio(int stream) {
		DebugLogger.log(PlayerController.class, "setAudio() " + stream);
		
		try {
			audioControl.selectStreamNumber(stream);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static void changePlaylist(int playlistId, int atMark,
			PlayerEventListener listener) {
		Log.log(PlayerController.class, "playPlaylistAtMark: " + playlistId + " ,atMark: 0");
		
		// Passes play item 0 and media time -1. Playback of the new playlist therefore starts at
		// its first play item with no seek.
		PlayerController.changePlaylist(playlistId, 0, -1L, listener);
	}
	
	private static void changePlaylist(int playlistId, int itemId, long mediaTime,
			PlayerEventListener listener) {
		Log.log(PlayerController.class, "changePlaylist: " + playlistId
				+ ", atMask: " + itemId + " " + mediaTime);
		try {
			BDLocator loc = new BDLocator(null, -1, playlistId, -1, itemId, null);
			
			// The pending fields are written before stop is called. If stop throws, they stay set
			// and are applied at the next StopEvent.
			PlayerController.pendingLocator = loc;
			PlayerController.listener = listener;
			PlayerController.playlistId = playlistId;
			PlayerController.pendingMediaTime = mediaTime;
			// start playback after stop occurred.
			player.stop();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static int getPlaylistId() {
		return PlayerController.playlistId;
	}
	
	private static void initControls() {
		// The single pass keeps the last subtitling, playback and playlist-change control it
		// finds. A PrimaryAudioControl always overwrites audioControl, while any other
		// AudioControl only fills an empty slot, so the primary one wins whatever its position.
		// The first MediaTimeEventControl is kept.
		Control[] ctrls = player.getControls();
		audioControl = null;
		mediaTimeControl = null;
		for( int i = 0; i < ctrls.length; i++ ) {
			if( ctrls[i] instanceof SubtitlingControl ) {
				subtitlingControl = (SubtitlingControl)ctrls[i];
			} else if( ctrls[i] instanceof PlaybackControl ) {
				playbackControl = (PlaybackControl)ctrls[i];
			} else if( ctrls[i] instanceof PlayListChangeControl ) {
				playListChangeControl = (PlayListChangeControl)ctrls[i];
			} else if( ctrls[i] instanceof PrimaryAudioControl ) {
				audioControl = (AudioControl)ctrls[i];
			} else if( ctrls[i] instanceof AudioControl ) {
				if( audioControl == null ) {
					audioControl = (AudioControl)ctrls[i];
				}
			} else if( ctrls[i] instanceof MediaTimeEventControl ) {
				if( mediaTimeControl == null )
					mediaTimeControl = (MediaTimeEventControl)ctrls[i];
			}
		}
	}
	
	public static int getCurrentPlaylistId() {
		// Falls back to the requested playlist id when the current playlist is unavailable.
		if( playListChangeControl != null && playListChangeControl.getCurrentPlayList() != null ) {
			return playListChangeControl.getCurrentPlayList().getPlayListId();
		}
		return playlistId;
	}
	
	/**
	 * Notifies the listener of player events and applies a pending playlist
	 * change once the player has stopped.
	 */
	private static void onControllerEvent(ControllerEvent evt) {
		if( evt instanceof StartEvent ) {
			Log.log(PlayerController.class, "StartEvent received");
			// The host listener hears about a start only when the requested id matches the
			// reported one, which filters out the start of an older playlist.
			if( playlistId == getCurrentPlaylistId() && listener != null ) {
				listener.onStart();
			}
		} else if( evt instanceof EndOfMediaEvent ) {
			Log.log(PlayerController.class, "EndOfMediaEvent received");
			if( playlistId == getCurrentPlaylistId() && listener != null ) {
				listener.onEndOfMedia();
			}
		} else if( evt instanceof StopEvent ) {
			Log.log(PlayerController.class, "onStop() -- StopEvent received");
			try {
				// A StopEvent with nothing pending, such as one from terminate, does nothing.
				// Otherwise the new playlist is selected, and the seek happens before the restart.
				if( pendingLocator != null ) {
					playListChangeControl.selectPlayList(pendingLocator);
					if( pendingMediaTime >= 0 ) {
						setMediaTime(pendingMediaTime);
					}
					// The pending state is cleared before start, so a later StopEvent does not
					// apply the same change again.
					pendingLocator = null;
					pendingMediaTime = -1;
					player.start();
				}
			} catch( Exception e ) {
				e.printStackTrace();
			}
		} else if( evt instanceof RateChangeEvent ) {
			RateChangeEvent rcevt = (RateChangeEvent)evt;
			Log.log(PlayerController.class, "RateChangeEvent received [Rate:" + 
					rcevt.getRate() + "]");
			// The rate is only logged here and is not passed to the host listener.
			if( playlistId == getCurrentPlaylistId() && listener != null ) {
				rcevt.getRate();
			}
		}
		return;
	}

	static int getRequestedPlaylistId() {
		return playlistId;
	}
	
	static PlayerEventListener getListener() {
		return listener;
	}
}
