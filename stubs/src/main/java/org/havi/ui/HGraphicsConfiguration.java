// Stand-in for the Blu-ray player's API: the members the programs call.
package org.havi.ui;

public class HGraphicsConfiguration {
	HGraphicsConfiguration() {
	}
}
