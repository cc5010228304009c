/*
 * Test helper that launches the menu xlet on a disc folder. It then polls, through a Robot for
 * screen pixels and through the Launcher's record of player calls, until a condition holds or 20
 * seconds pass.
 */
package org.quanenor;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;

import player.Launcher;

/** Starts MenuTo on a disc folder and reads the screen and the player stand-in's record. */
class MenuRun {
	final Robot robot;

	MenuRun(File disc, int playMillis) throws Exception {
		// The playback time is set as a system property before launch, so the launched code can
		// read it.
		System.setProperty("bdj.play.millis", "" + playMillis);
		Launcher.launch("org.quanenor.MenuTo", disc);
		robot = new Robot();
	}

	static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// The condition is checked once more after the loop, so a timeout fails with the given
		// message.
		assertTrue(what, done.call());
	}

	void shows(int rgb, int x, int y) throws Exception {
		await(Integer.toHexString(rgb) + " at " + x + "," + y, () -> new Color(rgb).equals(robot.getPixelColor(x, y)));
	}

	static void played(String line) throws Exception {
		await(line, () -> Launcher.record().contains(line));
	}

	static void press(int code) throws Exception {
		Launcher.key(KeyEvent.KEY_PRESSED, code);
		// The 300 ms pause lets the key be handled; no key release is sent.
		Thread.sleep(300);
	}
}
