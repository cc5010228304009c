/*
 * Writes log lines to standard output. Each message line is prefixed with the writer's class name,
 * and the separator calls print a dashed line.
 */
package org.quanenor;

/**
 * The program's log: one line a message, tagged with the class that wrote it.
 */
public final class Log {
    private static final Log instance = new Log();

    public static Log getInstance() {
        return instance;
    }

    /**
     * For example, a call from Menu with "open" prints "[org.quanenor.Menu] open". The class
     * argument must not be null, because its name is read.
     */
    public static void log(Class type, String message) {
        System.out.println("[" + type.getName() + "] " + message);
    }

    public static void print(Class type, String message) {
        log(type, message);
    }

    public static void write(Class type, String message) {
        log(type, message);
    }

    /**
     * begin and init print the same dashed line.
     */
    public static void separator() {
        System.out.println("--------");
    }

    public static void begin() {
        separator();
    }

    public static void init() {
        separator();
    }
}
