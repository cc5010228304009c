// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public class Manager {
	public static Player createPlayer(MediaLocator locator) {
		return new StandInPlayer(locator.toExternalForm());
	}
}
