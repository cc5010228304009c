// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

import java.net.URL;

public class MediaLocator {
	private final String locator;

	public MediaLocator(String locator) {
		this.locator = locator;
	}

	public MediaLocator(URL url) {
		this(url.toExternalForm());
	}

	public String toExternalForm() {
		return locator;
	}
}
