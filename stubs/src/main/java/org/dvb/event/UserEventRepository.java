// Stand-in for the Blu-ray player's DVB user event repository: the key codes a listener wants.
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

public class UserEventRepository {
	private final Set<Integer> codes = new HashSet<Integer>();

	public UserEventRepository(String name) {
	}

	public void addKey(int code) {
		codes.add(code);
	}

	public void addAllArrowKeys() {
		addKey(KeyEvent.VK_UP);
		addKey(KeyEvent.VK_DOWN);
		addKey(KeyEvent.VK_LEFT);
		addKey(KeyEvent.VK_RIGHT);
	}

	boolean holds(int code) {
		return codes.contains(code);
	}
}
