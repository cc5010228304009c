// Stand-in for the Blu-ray player's DVB event manager: hands each key to the listeners that asked
// for its code.
package org.dvb.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventManager {
	private static final EventManager instance = new EventManager();
	private final Map<UserEventListener, UserEventRepository> listeners = new LinkedHashMap<UserEventListener, UserEventRepository>();

	public static EventManager getInstance() {
		return instance;
	}

	public synchronized void addUserEventListener(UserEventListener listener, UserEventRepository repository) {
		listeners.put(listener, repository);
	}

	public synchronized void removeUserEventListener(UserEventListener listener) {
		listeners.remove(listener);
	}

	/** Called by the launcher for each key the window gets. */
	public void dispatch(UserEvent event) {
		Map<UserEventListener, UserEventRepository> now;
		synchronized (this) {
			now = new LinkedHashMap<UserEventListener, UserEventRepository>(listeners);
		}
		for (Map.Entry<UserEventListener, UserEventRepository> e : now.entrySet()) {
			if (e.getValue().holds(event.getCode())) {
				e.getKey().userEventReceived(event);
			}
		}
	}
}
