/*
 * Implements each ILog call by passing the tag and message unchanged to the android.util.Log
 * method of the same level, so Logger can forward to logcat through this sink.
 */
package com.beldetec.clogger;

import android.util.Log;

/**
 * Writes to logcat.
 */
public class LogcatLog implements ILog {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * This overload also prints the throwable's stack trace after the message.
     */
    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
