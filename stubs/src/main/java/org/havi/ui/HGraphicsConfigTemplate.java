// Stand-in for the Blu-ray player's API: the members the programs call.
package org.havi.ui;

/** Accepts the preferences; the stand-in screen has one configuration. */
public class HGraphicsConfigTemplate {
	public static final int REQUIRED = 1;
	public static final int PIXEL_RESOLUTION = 8;

	public HGraphicsConfigTemplate() {
	}

	public void setPreference(int preference, Object value, int priority) {
	}
}
