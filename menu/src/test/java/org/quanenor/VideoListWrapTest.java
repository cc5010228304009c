/*
 * A GPR 108 value of 5, past the three videos, opens the list with the first thumbnail
 * highlighted.
 */
package org.quanenor;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

public class VideoListWrapTest {
	@Test
	public void aCursorPastTheLastVideoWrapsToTheFirst() throws Exception {
		RegisterAccess.getInstance().setGPR(108, 5); // three videos
		MenuRun menu = new MenuRun(new File("disc-videolist"), 60000);
		menu.shows(0xc04040, 370, 300); // first thumbnail highlighted
	}
}
