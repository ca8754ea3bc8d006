// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

/** Receives the router's debug output. */
public interface Logger {
    void d(String msg, Object... args);

    void i(String msg, Object... args);

    void w(String msg, Object... args);

    void w(Throwable t);

    void e(String msg, Object... args);

    void e(Throwable t);

    void fatal(Throwable t);
}
