package com.cytavel.atlas.business.crash;

import com.cytavel.startupprotect.protection.StartupProtectionManager;

/**
 * The process-wide crash handler while the start is watched: the crash is counted for startup
 * protection, then handed to the handler that was there before.
 */
public class StartupCheckCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public StartupCheckCrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StartupProtectionManager.INSTANCE.onCrash(throwable);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
