package com.beldetec.clogger;

/**
 * One log sink that Logger forwards each call to.
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
