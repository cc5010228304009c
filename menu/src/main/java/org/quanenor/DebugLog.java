/*
 * Adds a fixed marker prefix to every message before handing it to Logger, so these lines stand
 * out in its output.
 */
package org.quanenor;

public final class DebugLog {
    private static final DebugLog instance = new DebugLog();

    public static final DebugLog getInstance() {
        return instance;
    }

    public static void log(Class type, String message) {
        Logger.log(type, "****************************[QRT]:" + message);
    }
}
