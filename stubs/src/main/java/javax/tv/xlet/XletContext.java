// Stand-in for the Blu-ray player's javax.tv.xlet API: the members the programs call.
package javax.tv.xlet;

public interface XletContext {
	Object getXletProperty(String key);
}
