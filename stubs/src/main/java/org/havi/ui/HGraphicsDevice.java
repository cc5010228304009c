// Stand-in for the Blu-ray player's HAVi graphics device.
package org.havi.ui;

public class HGraphicsDevice {
	HGraphicsDevice() {
	}
}
