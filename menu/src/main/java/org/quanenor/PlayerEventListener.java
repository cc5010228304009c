package org.quanenor;

/** 
 * Defines a host listener that receives notifications from PlayerController.
 */
public interface PlayerEventListener {
	/**
	 * Appears when movie playback is started.
	 */
	public void onStart();
	/**
	 * Appears when movie playback reaches the end of media.
	 */
	public void onEndOfMedia();
}
