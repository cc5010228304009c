/*
 * With GPR 108 at 1, the video list opens on the second of three videos. Right moves to the last
 * video and then stops there. Down reaches the home button, and Enter on the third video selects
 * playlist 2.
 */
package org.quanenor;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class VideoListTest {
	@Test
	public void cursorComesFromGpr108StopsAtTheEndAndEnterPlaysItsVideo() throws Exception {
		RegisterAccess.getInstance().setGPR(108, 1);
		MenuRun menu = new MenuRun(new File("disc-videolist"), 60000);
		menu.shows(0x40c040, 750, 300); // second thumbnail highlighted, its description shown
		menu.shows(0x40c040, 960, 625);
		MenuRun.press(VK_RIGHT);
		menu.shows(0x4040c0, 1130, 300);
		MenuRun.press(VK_RIGHT); // the last video: stays
		menu.shows(0x4040c0, 1130, 300);
		MenuRun.press(VK_DOWN); // home button
		menu.shows(0xc0c0c0, 960, 890);
		MenuRun.press(VK_UP);
		MenuRun.press(VK_ENTER);
		MenuRun.played("select playlist 2");
		// Playing the third video leaves 3 in GPR 100 and its list index, 2, in GPR 108.
		assertEquals(3, RegisterAccess.getInstance().getGPR(100));
		assertEquals(2, RegisterAccess.getInstance().getGPR(108));
	}
}
