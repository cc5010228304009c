// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public class RateChangeEvent extends ControllerEvent {
	private final float rate;

	public RateChangeEvent(Player source, float rate) {
		super(source);
		this.rate = rate;
	}

	public float getRate() {
		return rate;
	}
}
