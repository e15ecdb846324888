/*
 * Static entry point that sends each call to every ILog registered in a class-wide map, putting a
 * fixed prefix in front of each tag. The map is filled in a static initializer, so it is ready
 * before the first call, and each outgoing tag reads "<LightUp>" plus the caller's tag.
 */
package com.beldetec.clogger;

import java.util.LinkedHashMap;
import java.util.Map;

public class Logger {
    private static final String LOG_NAME_PREFIX = "<LightUp>";
    /**
     * Keyed by the implementation's simple class name, so a second entry of the same class
     * replaces the first; insertion order sets the order in which outputs are called.
     */
    private static Map<String, ILog> logs = new LinkedHashMap<>();

    static {

        // Registered in the static initializer, so it runs once when the class loads.
        logs.put(LogcatLog.class.getSimpleName(), new LogcatLog());
    }

    public static void d(String tag, String msg) {
        for (ILog log : logs.values()) {
            log.d(LOG_NAME_PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        for (ILog log : logs.values()) {
            log.e(LOG_NAME_PREFIX + tag, msg);
        }

    }

    public static void e(String tag, String msg, Throwable tr) {
        for (ILog log : logs.values()) {
            log.e(LOG_NAME_PREFIX + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        for (ILog log : logs.values()) {
            log.w(LOG_NAME_PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        for (ILog log : logs.values()) {
            log.i(LOG_NAME_PREFIX + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        for (ILog log : logs.values()) {
            log.v(LOG_NAME_PREFIX + tag, msg);
        }
    }
}
