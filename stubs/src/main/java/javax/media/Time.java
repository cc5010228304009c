// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public class Time {
	private final long nanoseconds;

	public Time(long nanoseconds) {
		this.nanoseconds = nanoseconds;
	}

	public long getNanoseconds() {
		return nanoseconds;
	}
}
