/*
 * Builds a temporary disc with an empty saves folder, a small ROM and a copy of it cut to 100
 * bytes, then launches the file manager xlet. It checks the listing and that the good ROM draws
 * its backdrop pixel. It also checks that the cut ROM leaves the browser on screen, and that
 * entering and leaving the empty folder updates the lists.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.havi.ui.HSceneFactory;
import org.junit.Test;

import player.Launcher;

public class FileManagerTest {
	Screen screen;

	void waitFor(int scene) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (screen._SCENESTART != scene && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(scene, screen._SCENESTART);
	}

	void press(int code) throws Exception {
		Launcher.key(KeyEvent.KEY_PRESSED, code);
		Thread.sleep(150);
		Launcher.key(KeyEvent.KEY_RELEASED, code);
		Thread.sleep(150);
	}

	/**
	 * Moves down until NowCurF equals the file's row in FileList, then presses Enter. The name
	 * must be listed, because indexOf gives -1 otherwise and the loop never ends.
	 */
	void open(String name) throws Exception {
		int row = Arrays.asList(screen.FileList).indexOf(name);
		while (screen.NowCurF != row) {
			press(KeyEvent.VK_DOWN);
		}
		press(KeyEvent.VK_ENTER);
	}

	@Test
	public void browserListsTheDiscAndRunsARomAndABrokenRomGoesBack() throws Exception {
		File disc = Files.createTempDirectory("disc").toFile();
		new File(disc, "saves").mkdir();
		// LDA #$3F STA $2006 LDA #0 STA $2006 LDA #$21 STA $2007 (backdrop colour)
		// LDA #$08 STA $2001 (background on) JMP *
		byte[] rom = Roms.rom(0, 1, 0xA9, 0x3F, 0x8D, 0x06, 0x20, 0xA9, 0x00, 0x8D, 0x06, 0x20, 0xA9, 0x21, 0x8D,
				0x07, 0x20, 0xA9, 0x08, 0x8D, 0x01, 0x20, 0x4C, 0x14, 0xC0);
		try (FileOutputStream out = new FileOutputStream(new File(disc, "game.nes"))) {
			out.write(rom);
		}
		try (FileOutputStream out = new FileOutputStream(new File(disc, "broken.nes"))) {
			// Only 100 bytes are written, fewer than the header plus one 16K bank, so the test
			// expects loading to fail.
			out.write(rom, 0, 100);
		}
		Launcher.launch("org.quanenor.MyXlet", disc);
		long end = System.currentTimeMillis() + 20000;
		while (HSceneFactory.getInstance().getDefaultHScene().getComponentCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		screen = (Screen) HSceneFactory.getInstance().getDefaultHScene().getComponent(0);
		waitFor(2);
		assertEquals(Arrays.asList("saves"), Arrays.asList(screen.DirList));
		assertEquals(2, screen.FileList.length);

		press(KeyEvent.VK_RIGHT); // to the files pane
		open("game.nes");
		waitFor(50);
		end = System.currentTimeMillis() + 10000;
		// Reads the pixel at row 100, column 100 of the 256-pixel-wide frame buffer.
		while (screen.fb[256 * 100 + 100] != -10444545 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(-10444545, screen.fb[256 * 100 + 100]);
		// Key code 403 leaves the game, and the test then waits for the listing scene.
		press(403);
		waitFor(2);

		open("broken.nes");
		Thread.sleep(500);
		assertEquals(2, screen._SCENESTART);
		assertTrue(screen.Mode == 1);

		// Left, Down and then Enter open saves, the only folder listed.
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_DOWN);
		press(KeyEvent.VK_ENTER); // into the empty folder
		waitFor(2);
		assertEquals(0, screen.FileList.length);
		press(KeyEvent.VK_RIGHT); // no files pane to go to
		press(KeyEvent.VK_ENTER); // "..": back to the disc
		// The fixed pause comes first, so waitFor does not accept the scene 2 that was already
		// showing before the change.
		Thread.sleep(500);
		waitFor(2);
		assertEquals(Arrays.asList("saves"), Arrays.asList(screen.DirList));
	}
}
