// Stand-in for the Blu-ray player's DVB font factory: a font of the asked name from the JDK.
package org.dvb.ui;

import java.awt.Font;

public class FontFactory {
	public FontFactory() {
	}

	public Font createFont(String name, int style, int size) {
		return new Font(name, style, size);
	}
}
