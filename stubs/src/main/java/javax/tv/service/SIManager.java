// Stand-in for the Blu-ray player's API: the members the programs call.
package javax.tv.service;

import javax.tv.locator.Locator;

/** The stand-in player knows no services: every look-up fails. */
public class SIManager {
	public static SIManager createInstance() {
		return new SIManager();
	}

	public Service getService(Locator locator) throws Exception {
		throw new Exception("no service for " + locator.toExternalForm());
	}
}
