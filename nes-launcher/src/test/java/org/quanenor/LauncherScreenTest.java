/*
 * Writes a one-bank iNES image into a temporary folder and launches the launcher xlet there. It
 * checks that the image is the only file listed, then runs it. After F3 turns pad 2 on, it checks
 * that a held Up key shows in the bits the ROM copies from $4017.
 */
package org.quanenor;

import static org.junit.Assert.assertEquals;


import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.havi.ui.HSceneFactory;
import org.junit.Test;

import player.Launcher;

public class LauncherScreenTest {
	Screen screen;

	/**
	 * Polls screen._SCENESTART. In this test it reaches 2 once the listing is shown and 50 once
	 * Enter has started the ROM.
	 */
	void waitFor(int scene) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (screen._SCENESTART != scene && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(scene, screen._SCENESTART);
	}

	/**
	 * Sends a press and then a release with 150 ms pauses, so each call counts as one key press.
	 */
	void press(int code) throws Exception {
		Launcher.key(KeyEvent.KEY_PRESSED, code);
		Thread.sleep(150);
		Launcher.key(KeyEvent.KEY_RELEASED, code);
		Thread.sleep(150);
	}

	@Test
	public void listsTheFolderRunsARomAndPad2KeysReachTheSecondPad() throws Exception {
		// An iNES image, one 16K bank: strobe the pads, copy 8 bits of $4017 to $10-$17, repeat.
		byte[] rom = new byte[16 + 0x4000];
		// Header bytes after the bank count stay zero.
		byte[] head = { 'N', 'E', 'S', 0x1a, 1 };
		System.arraycopy(head, 0, rom, 0, head.length);
		int[] code = { 0xA9, 0x01, 0x8D, 0x16, 0x40, 0xA9, 0x00, 0x8D, 0x16, 0x40, 0xA2, 0x00, 0xAD, 0x17, 0x40, 0x95,
				0x10, 0xE8, 0xE0, 0x08, 0xD0, 0xF6, 0x4C, 0x00, 0xC0 };
		for (int i = 0; i < code.length; i++) {
			rom[16 + i] = (byte) code[i];
		}
		// Only the vector's high byte is written. The low byte at 0x3FFC is already zero, which
		// gives 0xC000.
		rom[16 + 0x3FFD] = (byte) 0xC0; // reset vector 0xC000
		File disc = Files.createTempDirectory("disc").toFile();
		try (FileOutputStream out = new FileOutputStream(new File(disc, "pad.nes"))) {
			out.write(rom);
		}
		Launcher.launch("org.quanenor.MyXlet", disc);
		long end = System.currentTimeMillis() + 20000;
		while (HSceneFactory.getInstance().getDefaultHScene().getComponentCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		screen = (Screen) HSceneFactory.getInstance().getDefaultHScene().getComponent(0); // 007's Screen
		waitFor(2);
		assertEquals(1, screen.files.length);
		assertEquals("pad.nes", screen.files[0].getName());

		press(KeyEvent.VK_ENTER);
		waitFor(50);
		press(405); // F3 turns pad 2 on, once a press
		assertEquals(1, screen.p2);
		Launcher.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		end = System.currentTimeMillis() + 5000;
		// Up stays held, with no release, while the ROM keeps storing the pad bits. The loop waits
		// until RAM $14 holds 1.
		while (screen.nes.RAM[0x14] != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(1, screen.nes.key_up2);
		assertEquals(1, screen.nes.RAM[0x14]); // Up is the fifth bit read
		Launcher.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
	}
}
