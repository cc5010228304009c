// Stand-in for the Blu-ray player's HAVi screen: one screen with one graphics device.
package org.havi.ui;

public class HScreen {
	private static final HScreen screen = new HScreen();
	private final HGraphicsDevice device = new HGraphicsDevice();

	public static HScreen getDefaultHScreen() {
		return screen;
	}

	public HGraphicsDevice getDefaultHGraphicsDevice() {
		return device;
	}
}
