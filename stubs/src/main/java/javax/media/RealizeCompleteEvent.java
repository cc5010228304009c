// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public class RealizeCompleteEvent extends ControllerEvent {
	public RealizeCompleteEvent(Player source) {
		super(source);
	}
}
