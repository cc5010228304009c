// Stand-in for the Blu-ray player's HAVi mouse capabilities: the player has no mouse.
package org.havi.ui.event;

public class HMouseCapabilities {
	public static boolean getInputDeviceSupported() {
		return false;
	}
}
