// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Router debug output: silent until a logger is set and logging is enabled. */
public class Debugger {
    private static Logger sLogger;
    private static boolean sEnableLog;
    private static boolean sEnableDebug;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    private static Logger logger() {
        return sEnableLog ? sLogger : null;
    }

    public static void d(String msg, Object... args) {
        Logger l = logger();
        if (l != null) l.d(msg, args);
    }

    public static void i(String msg, Object... args) {
        Logger l = logger();
        if (l != null) l.i(msg, args);
    }

    public static void w(String msg, Object... args) {
        Logger l = logger();
        if (l != null) l.w(msg, args);
    }

    public static void w(Throwable t) {
        Logger l = logger();
        if (l != null) l.w(t);
    }

    public static void e(String msg, Object... args) {
        Logger l = logger();
        if (l != null) l.e(msg, args);
    }

    public static void e(Throwable t) {
        Logger l = logger();
        if (l != null) l.e(t);
    }

    /** A fault of the router's use: logged, and thrown in debug mode. */
    public static void fatal(Throwable t) {
        Logger l = logger();
        if (l != null) l.fatal(t);
        if (sEnableDebug) {
            throw new RuntimeException(t);
        }
    }

    public static void fatal(String msg, Object... args) {
        fatal(new RuntimeException(args.length == 0 ? msg : String.format(msg, args)));
    }
}
