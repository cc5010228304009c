/*
 * Drives the xlet lifecycle directly rather than through Launcher. GPR 100 is set to 2 before
 * initXlet, so startXlet opens the info page. pauseXlet must stop playlist 99, hide the scene and
 * remove its key listeners, and destroyXlet must start no further playback.
 */
package org.quanenor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;

import org.bluray.system.RegisterAccess;
import org.havi.ui.HSceneFactory;
import org.junit.Test;

import player.Launcher;

public class ResumeTest {
	@Test
	public void resumeOpensTheVideosScenesPageAndPauseAndDestroyStopAndRelease() throws Exception {
		// the player's part, with the resume value left in the register before initXlet
		System.setProperty("bluray.vfs.root", "disc");
		// A 60-second playback time keeps playback running through the whole test.
		System.setProperty("bdj.play.millis", "60000");
		RegisterAccess.getInstance().setGPR(100, 2); // playlist 1 was chosen: page 2
		MenuTo xlet = new MenuTo();
		xlet.initXlet(null);
		xlet.startXlet();
		Robot robot = new Robot();
		MenuRun.await("info page", () -> new Color(0xe0e080).equals(robot.getPixelColor(960, 150)));
		xlet.pauseXlet();
		MenuRun.played("StopEvent bd://PLAYLIST:00099");
		assertFalse(HSceneFactory.getInstance().getDefaultHScene().isShowing());
		assertTrue(HSceneFactory.getInstance().getDefaultHScene().getKeyListeners().length == 0);
		// The record's length is noted here, so that only entries logged after destroyXlet are
		// checked.
		int played = Launcher.record().size();
		xlet.destroyXlet(true);
		Thread.sleep(500);
		// A pause of 500 ms gives any late playback a chance to be recorded before the check.
		assertFalse(Launcher.record().subList(played, Launcher.record().size()).stream().anyMatch(l -> l.startsWith("play ")));
	}
}
