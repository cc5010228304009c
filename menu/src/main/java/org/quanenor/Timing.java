package org.quanenor;

/**
 * Timed log lines: the delay is the frame time in milliseconds that the messages refer to.
 */
public final class Timing {
    private static int delay;

    public static void setDelay(int millis) {
        delay = millis;
    }

    /**
     * Appends the delay last passed to setDelay, which is 0 until it is first set.
     */
    public static void print(Class type, String message) {
        Log.log(type, message + " (" + delay + " ms)");
    }
}
