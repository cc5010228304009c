/*
 * Starts the menu with GPR 100 at 5 and checks that the play-all button is highlighted first and
 * that the register is cleared. It then moves the highlight down and back up, and checks that
 * Enter selects playlist 0 while GPR 100 stays 0.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class TopMenuTest {
	@Test
	public void topMenuShowsDownMovesTheHighlightAndPlayAllPlaysPlaylistZero() throws Exception {
		RegisterAccess.getInstance().setGPR(100, 5);
		MenuRun menu = new MenuRun(new File("disc"), 3000);
		// the play-all button (200..600, 800..900) is highlighted first
		menu.shows(0xe04040, 400, 850);
		assertEquals(0, RegisterAccess.getInstance().getGPR(100)); // read and cleared at start
		MenuRun.press(KeyEvent.VK_DOWN);
		menu.shows(0x40c040, 960, 850);
		// The old highlight colour must also be gone, not just the new one shown.
		assertTrue(!new Color(0xe04040).equals(menu.robot.getPixelColor(400, 850)));
		MenuRun.press(KeyEvent.VK_UP);
		menu.shows(0xe04040, 400, 850);
		MenuRun.press(KeyEvent.VK_ENTER);
		MenuRun.played("select playlist 0");
		assertEquals(0, RegisterAccess.getInstance().getGPR(100));
	}
}
