/*
 * Drives the game from title to a cleared first stage through the launcher's simulated keys, then
 * checks that destroying it hides the scene and stops the game loop. A second test calls the
 * contact check directly on hand-placed jellies. Both read and write private static arrays of
 * MyXlet by reflection, and both treat iSys[4] as the game mode.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.havi.ui.HSceneFactory;
import org.junit.Test;

import player.Launcher;

public class JellyTest {
	/**
	 * Returns the live static array, not a copy, so writes made through it change the game's own
	 * state; the second test relies on this.
	 */
	static int[] array(String name) throws Exception {
		Field f = MyXlet.class.getDeclaredField(name);
		f.setAccessible(true);
		return (int[]) f.get(null);
	}

	/**
	 * Polls every 20 ms for up to 20 seconds, then asserts, so a timeout fails and reports the
	 * mode actually reached.
	 */
	static void waitFor(MyXlet game, int mode) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (game.iSys[4] != mode && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(mode, game.iSys[4]);
	}

	/**
	 * Presses for the given time, releases, then waits 300 ms so the game can act on the release
	 * before the next step.
	 */
	static void hold(int code, long ms) throws Exception {
		Launcher.key(KeyEvent.KEY_PRESSED, code);
		Thread.sleep(ms);
		Launcher.key(KeyEvent.KEY_RELEASED, code);
		Thread.sleep(300);
	}

	/**
	 * True while any thread has a MyXlet.run frame on its stack.
	 */
	static boolean inGameLoop() {
		return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals(MyXlet.class.getName()) && f.getMethodName().equals("run")));
	}

	@Test
	public void titleToStageZeroAndJoiningTheJelliesClearsIt() throws Exception {
		MyXlet game = (MyXlet) Launcher.launch("org.quanenor.MyXlet", new File("."));
		long end = System.currentTimeMillis() + 20000;
		while (game.iSys[7] != 10 && System.currentTimeMillis() < end) {
			Thread.sleep(20); // loading, then the title's main state
		}
		waitFor(game, 0);
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("xlet"))); // init returned
		hold(KeyEvent.VK_ENTER, 200);
		waitFor(game, 50); // stage select
		hold(KeyEvent.VK_ENTER, 200);
		waitFor(game, 20); // stage 0: jellies at (1,1) and (13,13)
		int[] y = array("JellyY");
		// held UP moves the lower jelly up to row 1; the wall keeps the other in place
		hold(KeyEvent.VK_UP, 3000);
		// 16 is row 1 at 16 pixels a cell, the same scale the second test uses when it places
		// jellies.
		assertEquals(16, y[0]);
		assertEquals(16, y[1]);
		hold(KeyEvent.VK_LEFT, 3000);
		waitFor(game, 140); // all joined: clear
		hold(KeyEvent.VK_ENTER, 200);
		waitFor(game, 50);
		game.destroyXlet(true);
		Thread.sleep(500);
		assertFalse(HSceneFactory.getInstance().getDefaultHScene().isShowing());
		assertFalse(inGameLoop());
	}

	@Test
	public void touchingJelliesMergeIntoOneGroupAndOthersStayApart() throws Exception {
		MyXlet game = new MyXlet();
		int[] x = array("JellyX"), y = array("JellyY"), p = array("JellyP");
		int[][] cells = { { 5, 5 }, { 5, 6 }, { 9, 9 } };
		for (int i = 0; i < 3; i++) {
			x[i] = cells[i][0] * 16;
			y[i] = cells[i][1] * 16;
			// The group ids start as 2, 1 and 0, so each jelly begins in a group of its own.
			p[i] = 2 - i;
		}
		game.JellyMax = 3;
		game.CheckContact();
		assertEquals(p[0], p[1]);
		// The touching pair at (5,5) and (5,6) is expected to share group 1, the id the second
		// jelly started with.
		assertEquals(1, p[0]);
		assertNotEquals(p[0], p[2]);
		// The mode must still be 0, the value of a fresh game, rather than the clear mode 140.
		assertEquals(20 - 20, game.iSys[4]); // not cleared
	}
}
