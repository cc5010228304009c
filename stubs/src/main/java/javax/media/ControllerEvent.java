// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

import java.util.EventObject;

public class ControllerEvent extends EventObject {
	public ControllerEvent(Player source) {
		super(source);
	}
}
