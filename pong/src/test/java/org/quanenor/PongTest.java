package org.quanenor;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import player.Launcher;

public class PongTest {
	@Test
	public void upMovesTheLeftPaddleAndAMissedBallScores() throws Exception {
		MyXlet pong = (MyXlet) Launcher.launch("org.quanenor.MyXlet", new File("."));
		Field messages = MyXlet.class.getDeclaredField("messages");
		messages.setAccessible(true);
		long end = System.currentTimeMillis() + 20000;
		// The xlet starts on its own thread, so this polls until at least three messages exist.
		while (((List) messages.get(pong)).size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(((List) messages.get(pong)).contains("Player2 Score: 0"));
		int y = pong.paddle1Y;
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		// A smaller Y means the paddle has moved up.
		while (pong.paddle1Y >= y && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(pong.paddle1Y < y);
		// the paddle now waits at the top while the ball, flying left and down, passes the left edge
		while (!((List) messages.get(pong)).contains("Player2 Score: 1") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(((List) messages.get(pong)).contains("Player2 Score: 1"));
	}
}
