/*
 * Logs an uncaught throwable to standard error and through LogUtil, then passes it on to the
 * default handler that was in place when this object was built.
 */
package com.android.baseline.util.crash;

public final class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so it holds the prior handler rather than this one; if it is null,
     * nothing runs after logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Control passes to the previous handler once logging has been attempted.
        handleException(e);
        if (defaultHandler != null) {
            e.getMessage();
            defaultHandler.uncaughtException(t, e);
        }
    }

    private boolean handleException(Throwable ex) {
        try {
            ex.printStackTrace();
            // If logging throws, that exception is printed and swallowed, so a logging failure
            // never stops the chain to the prior handler.
            LogUtil.e("UncaughtException", ex);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
