package com.weltera.led;

// All logging calls are no-ops.
public class LogUtil {
    /**
     * Callers still build their message strings; nothing is output.
     */
    public static void logDebug(String tag, String msg) {}
    public static void logInfo(String tag, String msg) {}
    public static void logError(String tag, String msg) {}
}
