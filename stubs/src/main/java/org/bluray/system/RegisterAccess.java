// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.system;

/** General and player status registers, held in memory; a test may set them. */
public class RegisterAccess {
	private static final RegisterAccess instance = new RegisterAccess();
	private final int[] gpr = new int[4096];
	private final int[] psr = new int[128];

	public static RegisterAccess getInstance() {
		return instance;
	}

	public synchronized int getGPR(int number) {
		return gpr[number];
	}

	public synchronized void setGPR(int number, int value) {
		gpr[number] = value;
	}

	public synchronized int getPSR(int number) {
		return psr[number];
	}

	public synchronized void setPSR(int number, int value) {
		psr[number] = value;
	}
}
