package org.quanenor;

/**
 * Another name for the program's log.
 */
public final class Logger {
    /**
     * Writes through Log.log, so the output has the same format.
     */
    public static void log(Class type, String message) {
        Log.log(type, message);
    }
}
