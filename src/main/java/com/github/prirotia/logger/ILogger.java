/*
 * Declares level methods in three shapes (message, message with Throwable, and message with
 * varargs), plus json, xml and log. A call with two Strings picks the int-returning overload,
 * because Java prefers matches without varargs.
 */
package com.github.prirotia.logger;

/**
 * The logging contract that {@code com.github.prirotia.commlib.Log.Log} implements.
 */
public interface ILogger {

    void init(String tag, int level, boolean needLocalFileLog);

    void refreshUid(String id);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    /**
     * w(tag, null) does not compile, because it matches both this method and w(String, String);
     * the same holds for wtf.
     */
    int w(String tag, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int wtf(String tag, String msg);

    int wtf(String tag, Throwable tr);

    int wtf(String tag, String msg, Throwable tr);

    /**
     * A call whose third argument is a Throwable binds to v(String, String, Throwable), not to
     * this method.
     */
    void v(String tag, String message, Object... args);

    void d(String tag, String message, Object... args);

    void i(String tag, String message, Object... args);

    void w(String tag, String message, Object... args);

    void e(String tag, String message, Object... args);

    void wtf(String tag, String message, Object... args);

    void json(String tag, String json);

    void xml(String tag, String xml);

    /**
     * Writes to the remote log only, under the given log type id.
     */
    int log(String tag, String logTypeId, String msg);
}
