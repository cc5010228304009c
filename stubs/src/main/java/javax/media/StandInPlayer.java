// Stand-in for the Blu-ray player's media player: nothing is decoded or shown. start() "plays" the
// current playlist (or file) for a few seconds of wall time (property bdj.play.millis, 4000 by
// default) and posts the JMF events; stop() posts a StopEvent even when already stopped. The
// controls record the playlist and streams selected. Each step is printed and kept by the launcher.
package javax.media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;

import player.Launcher;

class StandInPlayer implements Player {
	private final List<ControllerListener> listeners = new ArrayList<ControllerListener>();
	private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "media events");
		t.setDaemon(true);
		return t;
	});
	String locator;
	private int playing; // counts starts and stops, so an end of media from an earlier start is dropped
	private final Control[] controls = { new PlaybackControl() {
		public void addPlaybackControlListener(PlaybackListener listener) {
		}

		public void removePlaybackControlListener(PlaybackListener listener) {
		}
	}, new PlayListChangeControl() {
		public BDLocator getCurrentPlayList() {
			return locator.startsWith("bd://PLAYLIST:") ? new BDLocator(locator) : null;
		}

		public void selectPlayList(BDLocator playList) {
			locator = playList.toExternalForm();
			Launcher.record("select playlist " + playList.getPlayListId());
		}
	}, new PrimaryAudioControl() {
		public void selectStreamNumber(int stream) {
			Launcher.record("select audio " + stream);
		}
	}, new SubtitlingControl() {
		public void selectStreamNumber(int stream) {
			Launcher.record("select subtitle " + stream);
		}

		public void setSubtitling(boolean on) {
			Launcher.record("subtitles " + (on ? "on" : "off"));
		}
	} };

	StandInPlayer(String locator) {
		this.locator = locator;
	}

	public synchronized void addControllerListener(ControllerListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeControllerListener(ControllerListener listener) {
		listeners.remove(listener);
	}

	void post(final ControllerEvent event) {
		Launcher.record(event.getClass().getSimpleName() + " " + locator);
		events.execute(() -> {
			List<ControllerListener> now;
			synchronized (StandInPlayer.this) {
				now = new ArrayList<ControllerListener>(listeners);
			}
			for (ControllerListener l : now) {
				l.controllerUpdate(event);
			}
		});
	}

	/**
	 * Does nothing and posts no event, whereas JMF posts a PrefetchCompleteEvent once prefetching
	 * completes.
	 */
	public void prefetch() {
	}

	public synchronized void start() {
		final int run = ++playing;
		Launcher.record("play " + locator);
		post(new StartEvent(this));
		final long millis = Long.getLong("bdj.play.millis", 4000);
		Thread end = new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (StandInPlayer.this) {
				if (run == playing) {
					playing++;
					post(new EndOfMediaEvent(StandInPlayer.this));
				}
			}
		}, "media clock");
		end.setDaemon(true);
		end.start();
	}

	public synchronized void stop() {
		playing++;
		post(new StopEvent(this));
	}

	public void deallocate() {
	}

	public synchronized void close() {
		playing++;
	}

	/**
	 * Ignored here, whereas in JMF this moves the playback position.
	 */
	public void setMediaTime(Time time) {
	}

	public Control[] getControls() {
		return controls;
	}

	public GainControl getGainControl() {
		return level -> level;
	}
}
