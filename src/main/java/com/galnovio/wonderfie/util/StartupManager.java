package com.galnovio.wonderfie.util;

import com.galnovio.wonderfie.WFApp;

/**
 * What WFApp.onCreate sets up first: from then on an uncaught exception is reported through
 * WFApp.reportCrash (sent to the ini's BugReport/BugReportUrl, or kept for CrashCacheUploadTask at
 * the next start) before the handler that was in place handles it as before.
 */
public final class StartupManager {

    private static StartupManager instance;

    private StartupManager() {
    }

    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    /**
     * Installs the crash reporter as the default uncaught-exception handler, once.
     */
    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(current));
        }
    }

    private static final class CrashReporter implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler previous;

        CrashReporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                WFApp.getInstance().reportCrash(throwable);
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        }
    }
}
