/*
 * Logs any uncaught exception with its thread name and stack trace, then forwards it to the
 * handler that was the default when this object was created, if there was one.
 */
package com.syvolin.utils;

import android.app.Activity;

/**
 * 记录未捕获的异常，再交给原来的处理者
 */
public class MyCatchException extends Activity implements Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so installing this object as the default later still forwards to the
     * earlier handler, not to itself.
     */
    protected final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        L.l("=====uncaught in " + t.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
