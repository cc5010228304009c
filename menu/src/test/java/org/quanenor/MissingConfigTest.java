/*
 * Launches the menu on an empty temporary folder. It checks that loading the config fails, that
 * the default scene is not showing and that the Launcher recorded nothing.
 */
package org.quanenor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.havi.ui.HSceneFactory;
import org.junit.Test;

import player.Launcher;

public class MissingConfigTest {
	@Test
	public void withoutAuthorDataInitFailsAndNoMenuOrPlaylistStarts() throws Exception {
		Launcher.launch("org.quanenor.MenuTo", Files.createTempDirectory("empty").toFile());
		// A fixed wait is used instead of polling, because the checks are for things that must not
		// happen.
		Thread.sleep(2000);
		assertFalse(AppConfig.getInstance().loadConfig());
		assertFalse(HSceneFactory.getInstance().getDefaultHScene().isShowing());
		assertTrue(Launcher.record().isEmpty());
	}
}
