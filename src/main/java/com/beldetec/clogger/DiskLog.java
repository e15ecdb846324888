/*
 * Implements ILog by funnelling every level method into one private method, which appends the
 * message text to an in-memory queue that is safe for concurrent producers.
 */
package com.beldetec.clogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class DiskLog implements ILog {
    private ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();


    /**
     * Numeric levels handed to printLog, running from 1 for debug to 5 for verbose.
     */
    private final int LEVEL_DEBUG = 1;

    private final int LEVEL_ERROR = 2;

    private final int LEVEL_WARN = 3;

    private final int LEVEL_INFO = 4;

    private final int LEVEL_VERBOSE = 5;


    private DiskLog(String descTag) {

    }

    @Override
    public void d(String tag, String msg) {
        printLog(LEVEL_DEBUG, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg) {
        printLog(LEVEL_ERROR, tag, msg, null);
    }

    @Override
    public void w(String tag, String msg) {
        printLog(LEVEL_WARN, tag, msg, null);
    }

    @Override
    public void i(String tag, String msg) {
        printLog(LEVEL_INFO, tag, msg, null);
    }

    @Override
    public void v(String tag, String msg) {
        printLog(LEVEL_VERBOSE, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        printLog(LEVEL_ERROR, tag, msg, null);
    }


    /**
     * The level, tag and throwable parameters are not used here; only msg is stored.
     */
    private void printLog(int level, String tag, String msg, Throwable tr) {
        queue.add(msg);


    }
}
