package org.quanenor;

public final class DebugLogger
{
	private static final DebugLogger instance = new DebugLogger();
	
	public static final DebugLogger getInstance()
	{
		return instance;
	}

	//--------------------------------------------
	// This is a debug method used only for debugging
	//-------------------------------------------
	public static void log(Class cls, String msg)
	{
		// Every message gets a fixed marker prefix so these lines can be picked out of the shared
		// log.
		Log.log(cls, "****************************[ABC]:" + msg);
	}
}
