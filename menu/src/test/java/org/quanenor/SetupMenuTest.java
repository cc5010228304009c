package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static java.awt.event.KeyEvent.*;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class SetupMenuTest {
	@Test
	public void chosenAudioAndSubtitleAreSavedAndAppliedToPlayback() throws Exception {
		MenuRun menu = new MenuRun(new File("disc"), 60000);
		menu.shows(0xe04040, 400, 850);
		MenuRun.press(VK_LEFT); // setup button
		MenuRun.press(VK_ENTER);
		menu.shows(0xffffff, 350, 330); // audio list has focus on the default, the original
		menu.shows(0xffd700, 720, 330); // and its marker
		MenuRun.press(VK_DOWN);
		menu.shows(0xeeeeee, 350, 390);
		MenuRun.press(VK_ENTER);
		menu.shows(0xffd700, 720, 390);
		// GPR 16 holds the saved audio index.
		assertEquals(1, RegisterAccess.getInstance().getGPR(16));
		MenuRun.press(VK_RIGHT); // subtitles, Off first
		menu.shows(0xffffff, 1150, 330);
		MenuRun.press(VK_DOWN);
		MenuRun.press(VK_ENTER);
		menu.shows(0xffd700, 1520, 390);
		// GPR 17 holds the saved subtitle index.
		assertEquals(1, RegisterAccess.getInstance().getGPR(17));
		MenuRun.press(VK_UP);
		MenuRun.press(VK_ENTER); // Off: saved as index 0, subtitles off
		menu.shows(0xffd700, 1520, 330);
		assertEquals(0, RegisterAccess.getInstance().getGPR(17));
		assertFalse(Player.getSession().isSubtitleOn());
		// Chooses the first subtitle again, index 1, so playback turns subtitles on.
		MenuRun.press(VK_DOWN);
		MenuRun.press(VK_ENTER);
		MenuRun.press(VK_RIGHT); // to the page's button: back to the top menu
		menu.shows(0xc0c0c0, 960, 890);
		MenuRun.press(VK_ENTER);
		menu.shows(0x4080f0, 1520, 850); // the top menu keeps its last highlight
		MenuRun.press(VK_RIGHT);
		MenuRun.press(VK_ENTER); // play all: the saved streams are applied at the start
		MenuRun.played("select playlist 0");
		// Stream numbers are the saved index plus one: audio index 1 selects audio 2, and subtitle
		// index 1 selects subtitle 2.
		MenuRun.played("select audio 2");
		MenuRun.played("select subtitle 2");
		MenuRun.played("subtitles on");
	}
}
