package org.quanenor;

import java.awt.Color;
import java.awt.Robot;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class VideoListRestartTest {
	@Test
	public void aNewStartAfterAVideoWasPlayedShowsTheListAtThatVideo() throws Exception {
		// the registers as the list left them when it played the second video
		RegisterAccess.getInstance().setGPR(100, 3);
		RegisterAccess.getInstance().setGPR(108, 1);
		// A separate disc folder whose menu opens on the video list.
		System.setProperty("bluray.vfs.root", "disc-videolist");
		System.setProperty("bdj.play.millis", "60000");
		MenuTo xlet = new MenuTo();
		xlet.initXlet(null);
		xlet.startXlet(); // threw with no scenes menu to open
		Robot robot = new Robot();
		// The second thumbnail is highlighted, matching the value 1 in GPR 108.
		MenuRun.await("second thumbnail", () -> new Color(0x40c040).equals(robot.getPixelColor(750, 300)));
	}
}
