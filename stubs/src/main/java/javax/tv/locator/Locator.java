// Stand-in for the Blu-ray player's API: the members the programs call.
package javax.tv.locator;

public interface Locator {
	String toExternalForm();
}
