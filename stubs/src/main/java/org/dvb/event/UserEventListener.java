// Stand-in for the Blu-ray player's DVB user event listener.
package org.dvb.event;

public interface UserEventListener {
	void userEventReceived(UserEvent event);
}
