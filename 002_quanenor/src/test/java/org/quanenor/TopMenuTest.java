package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import player.Launcher;

public class TopMenuTest {
	static final Color PLAY = new Color(0xe0, 0x40, 0x40), SCENES = new Color(0x40, 0xc0, 0x40);

	static boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return done.call();
	}

	@Test
	public void topMenuShowsDownMovesTheHighlightAndPlayAllPlaysPlaylistZero() throws Exception {
		System.setProperty("bdj.play.millis", "3000");
		RegisterAccess.getInstance().setGPR(100, 5);
		Launcher.launch("org.quanenor.MenuTo", new File("disc"));
		Robot screen = new Robot();
		// the play-all button (200..600, 800..900) is highlighted first
		assertTrue(waitFor(() -> PLAY.equals(screen.getPixelColor(400, 850))));
		assertEquals(0, RegisterAccess.getInstance().getGPR(100)); // read and cleared at start
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		assertTrue(waitFor(() -> SCENES.equals(screen.getPixelColor(960, 850))));
		assertTrue(!PLAY.equals(screen.getPixelColor(400, 850)));
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		assertTrue(waitFor(() -> PLAY.equals(screen.getPixelColor(400, 850))));
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
		assertTrue(waitFor(() -> Launcher.record().contains("select playlist 0")));
		assertEquals(0, RegisterAccess.getInstance().getGPR(100));
	}
}
