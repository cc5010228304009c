package org.quanenor;

import static org.junit.Assert.assertEquals;
import static java.awt.event.KeyEvent.*;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class ScenesMenuTest {
	@Test
	public void pagesChangeWithinTheirEndsAndAVideoPlaysItsPlaylist() throws Exception {
		MenuRun menu = new MenuRun(new File("disc"), 60000); // no background loop end meanwhile
		menu.shows(0xe04040, 400, 850); // top menu, play all
		MenuRun.press(VK_RIGHT);
		MenuRun.press(VK_ENTER); // scenes
		menu.shows(0xf0a030, 960, 435); // page 1, video highlighted
		MenuRun.press(VK_LEFT);
		menu.shows(0x8080ff, 400, 740);
		MenuRun.press(VK_ENTER); // previous on the first page: stays
		// Fixed waits are used where the screen must not change, because shows would pass at once.
		Thread.sleep(500);
		menu.shows(0x8080ff, 400, 740);
		MenuRun.press(VK_RIGHT);
		MenuRun.press(VK_ENTER); // next: the info page
		menu.shows(0xe0e080, 960, 150);
		menu.shows(0x30c0c0, 960, 435);
		MenuRun.press(VK_RIGHT);
		MenuRun.press(VK_ENTER); // next on the last page: stays
		Thread.sleep(500);
		menu.shows(0xe0e080, 960, 150);
		MenuRun.press(VK_UP);
		MenuRun.press(VK_ENTER); // the info page's video: playlist 1
		MenuRun.played("select playlist 1");
		// The scenes menu leaves the page number in GPR 100, which is page 2 here.
		assertEquals(2, RegisterAccess.getInstance().getGPR(100));
	}
}
