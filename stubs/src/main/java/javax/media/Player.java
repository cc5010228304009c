// Stand-in for the Blu-ray player's JMF media API (javax.media): the members the programs call.
package javax.media;

public interface Player {
	void addControllerListener(ControllerListener listener);

	void removeControllerListener(ControllerListener listener);

	void prefetch();

	void start();

	void stop();

	void deallocate();

	void close();

	void setMediaTime(Time time);

	Control[] getControls();

	GainControl getGainControl();
}
