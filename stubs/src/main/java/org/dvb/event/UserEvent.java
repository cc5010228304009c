// Stand-in for the Blu-ray player's DVB user event: one key press or release.
package org.dvb.event;

import java.util.EventObject;

public class UserEvent extends EventObject {
	private final int type;
	private final int code;

	public UserEvent(Object source, int type, int code) {
		super(source);
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}
}
