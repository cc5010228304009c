// Stand-in for the Blu-ray player's HAVi graphics device: accepts reservation and configuration.
package org.havi.ui;

import org.davic.resources.ResourceClient;

public class HGraphicsDevice {
	private final HGraphicsConfiguration configuration = new HGraphicsConfiguration();

	HGraphicsDevice() {
	}

	public boolean reserveDevice(ResourceClient client) {
		return true;
	}

	public void releaseDevice() {
	}

	public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
		return configuration;
	}

	public boolean setGraphicsConfiguration(HGraphicsConfiguration configuration) {
		return true;
	}
}
