/*
 * Plays the whole queue from the top menu. Playlist 0 and then playlist 1 must be selected, and a
 * key press during playback must be ignored. Afterwards playlist 99 must be selected again and the
 * top menu must return with play all still highlighted.
 */
package org.quanenor;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Test;

import player.Launcher;

public class QueueTest {
	@Test
	public void queuePlaysInOrderIgnoresKeysAndEndsOnTheMenuBackground() throws Exception {
		MenuRun menu = new MenuRun(new File("disc"), 2000);
		menu.shows(0xe04040, 400, 850);
		MenuRun.press(VK_ENTER); // play all
		MenuRun.played("select playlist 0");
		MenuRun.press(VK_DOWN); // no menu has focus: ignored
		MenuRun.played("select playlist 1");
		MenuRun.await("back to 99", () -> {
			List<String> r = Launcher.record();
			return r.lastIndexOf("select playlist 99") > r.indexOf("select playlist 1");
		});
		menu.shows(0xe04040, 400, 850); // top menu again, play all still highlighted
		List<String> r = Launcher.record();
		// Exactly one selection of playlist 0 shows that the queue did not restart while the
		// disc's loop_play stays at 0.
		assertEquals(1, r.stream().filter("select playlist 0"::equals).count());
	}
}
