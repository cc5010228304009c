/*
 * Edits a copy of the disc so that loop_play is 1 in AuthorData.xml, and presets GPR 100 to 64176.
 * It then checks that playlist 1 plays, that playlist 0 plays again after it, and that the menu
 * background, playlist 99, never appears.
 */
package org.quanenor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import player.Launcher;

public class LoopPlayTest {
	@Test
	public void resumeValue64176PlaysAllAtOnceAndLoopPlayStartsTheQueueAgain() throws Exception {
		File disc = Files.createTempDirectory("loop").toFile();
		// The disc folder is copied first, so editing the config leaves the shared folder
		// unchanged.
		for (File f : new File("disc").listFiles()) {
			Files.copy(f.toPath(), new File(disc, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		File config = new File(disc, "AuthorData.xml");
		Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "UTF-8")
				.replace("loop_play=\"0\"", "loop_play=\"1\"").getBytes("UTF-8"));
		RegisterAccess.getInstance().setGPR(100, 64176);
		new MenuRun(disc, 1500);
		MenuRun.played("select playlist 1");
		MenuRun.await("playlist 0 again after 1", () -> {
			List<String> r = Launcher.record();
			// A last "playlist 0" entry after the first "playlist 1" entry shows that the queue
			// started again.
			return r.lastIndexOf("select playlist 0") > r.indexOf("select playlist 1");
		});
		MenuRun.await("no menu background", () -> !Launcher.record().contains("select playlist 99"));
	}
}
