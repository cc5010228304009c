/*
 * Launches the missile game and presses Enter on the title screen. It then checks the starting
 * zanki of 3 and that play moves on. It waits through a whole game and checks that game over
 * leaves zanki at 0 with the score equal to a nonzero high score.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

import player.Launcher;

public class MissileTest {
	/**
	 * Polls screen.iSys[4] every 20 ms until it equals mode or ms milliseconds pass, then asserts
	 * that value.
	 */
	static void waitFor(Screen screen, int mode, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (screen.iSys[4] != mode && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(mode, screen.iSys[4]);
	}

	@Test
	public void enterPlaysUntilThreeHitsEndTheGameAndKeepTheHighScore() throws Exception {
		Launcher.launch("org.quanenor.MyXlet", new File("."));
		long end = System.currentTimeMillis() + 20000;
		// The Screen is the scene's first component once initXlet has added it.
		while (!(org.havi.ui.HSceneFactory.getInstance().getDefaultHScene().getComponentCount() > 0) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Screen screen = (Screen) org.havi.ui.HSceneFactory.getInstance().getDefaultHScene().getComponent(0);
		waitFor(screen, 1, 20000); // title
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
		// Enter is held for 200 ms before it is released.
		Thread.sleep(200);
		Launcher.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
		waitFor(screen, 4, 5000); // play
		assertEquals(3, screen.zanki);
		int score = screen.score;
		Thread.sleep(500);
		// Within half a second, either the score must have risen or a hit must already have
		// lowered zanki.
		assertTrue(screen.score > score || screen.zanki < 3);
		// The wait allows up to four minutes, since the game ends only after three hits.
		waitFor(screen, 6, 240000); // missiles hit three times: game over
		assertEquals(0, screen.zanki);
		assertTrue(screen.hiscore > 0);
		assertEquals(screen.score, screen.hiscore);
	}
}
