/*
 * Fans every log call out to two sinks: the orhanobut Logger, whose console adapter and optional
 * disk adapter are installed by init, and NLogger, which receives a flattened line carrying the
 * level, tag and the current uid. A single shared instance is handed out by getInstance. The uid
 * stamped on NLogger entries is a static field set through refreshUid, so it is null until that is
 * first called. Each int-returning method returns 0 whatever the sinks do.
 */
package com.github.prirotia.commlib.Log;

import com.github.prirotia.logger.ILogger;
import com.github.prirotia.proguard.ProguardFree;
import com.cyvoria.nlogger.NLogger;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 同时写入本地日志和远程日志
 */
class Log implements  ILogger,ProguardFree {

    private static String uid;
    /**
     * Eagerly created singleton; getInstance returns this same object every time, so init and
     * refreshUid affect every caller.
     */
    private static final ILogger LOGGER = new Log();
    public static ILogger getInstance(){
        return LOGGER;
    }

    @Override
    public void refreshUid(String id){
        // Writes the static field through the instance, so the new uid applies to all later
        // NLogger writes from any caller.
        this.uid = id;
    }

    /**
     * Console adapter that drops any message whose priority is below the level given to init,
     * using the android.util.Log constants; with level WARN (5), a DEBUG (3) message is dropped
     * and an ERROR (6) one passes.
     */
    static class LevelFilterAndroidAdapter extends AndroidLogAdapter {
        int level;
        public LevelFilterAndroidAdapter(FormatStrategy strategy,int level) {
            super(strategy);
            this.level = level;
        }

        @Override
        public boolean isLoggable(int priority, String tag) {
            return priority >= level;
        }
    }

    /**
     * Same threshold rule applied to the disk adapter; it filters only the Logger path, not the
     * NLogger copy written by each method.
     */
    static class LevelFilterDiskAdapter extends DiskLogAdapter {

        int level;
        public LevelFilterDiskAdapter(FormatStrategy strategy,int level) {
            super(strategy);
            this.level = level;
        }

        @Override
        public boolean isLoggable(int priority, String tag) {
            return priority >= level;
        }
    }

    @Override
    public void init(String tag, int level,boolean needLocalFileLog) {
        // Clearing first keeps a repeated init from stacking a second console or disk adapter on
        // top of the old ones.
        Logger.clearLogAdapters();
        // Console output shows the thread, prints one stack frame and skips two frames before it,
        // using tag as the global tag.
        PrettyFormatStrategy consoleStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(true).tag(tag).methodOffset(2).methodCount(1).build();
        Logger.addLogAdapter(new LevelFilterAndroidAdapter(consoleStrategy,level));
        // The CSV disk adapter is added only on request; without it, Logger output reaches the
        // console alone.
        if (needLocalFileLog) {
            CsvFormatStrategy fileStrategy = CsvFormatStrategy.newBuilder().build();
            Logger.addLogAdapter(new LevelFilterDiskAdapter(fileStrategy, level));
        }
    }

    private static int LogLevel = android.util.Log.VERBOSE;

    @Override
    public int v(String tag, String msg) {
        // Each leveled method writes to Logger first and then to NLogger; the NLogger copy ignores
        // the init level, so messages filtered out of the console still reach it.
        Logger.t(tag).v(msg);
        writeLogToNierLogger("V",tag, msg);
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        // Variants with a Throwable go through Logger.log with an explicit priority constant and
        // pass the Throwable on, so its stack trace is appended to the NLogger line.
        Logger.log(android.util.Log.VERBOSE,tag,msg,tr);
        writeLogToNierLogger("V",tag, msg, tr);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        Logger.t(tag).d(msg);
        writeLogToNierLogger("D",tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        Logger.log(android.util.Log.DEBUG,tag,msg,tr);
        writeLogToNierLogger("D",tag, msg, tr);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        Logger.t(tag).i(msg);
        writeLogToNierLogger("I",tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        Logger.log(android.util.Log.INFO, tag, msg, tr);
        writeLogToNierLogger("I",tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        // The empty argument array selects Logger's formatting overload with no arguments.
        Logger.t(tag).w(msg, new Object[0]);
        writeLogToNierLogger("W",tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        Logger.log(android.util.Log.WARN, tag, msg, tr);
        writeLogToNierLogger("W",tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        // An empty message is used, so the NLogger line is "W/tag:/" followed by the stack trace.
        Logger.log(android.util.Log.WARN, tag, "", tr);
        writeLogToNierLogger("W",tag, "", tr);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        Logger.t(tag).e(msg, new Object[0]);
        writeLogToNierLogger("E",tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        Logger.log(android.util.Log.ERROR,tag, msg, tr);
        writeLogToNierLogger("E",tag, msg, tr);
        return 0;
    }

    @Override
    public int  wtf(String tag, String msg) {
        Logger.t(tag).wtf(msg);
        writeLogToNierLogger("wtf",tag, msg);
        return 0;
    }

    @Override
    public int  wtf(String tag, Throwable tr) {
        Logger.log(android.util.Log.ASSERT, tag, "", tr);
        writeLogToNierLogger("ASSERT",tag, "", tr);
        return 0;
    }

    @Override
    public int  wtf(String tag, String msg, Throwable tr) {
        Logger.log(android.util.Log.ASSERT, tag,msg,tr);
        writeLogToNierLogger("ASSERT",tag, msg, tr);
        return 0;
    }

    @Override
    public void v(String tag, String message, Object... args) {
        Logger.t(tag).v(message,args);
        // The NLogger copy is formatted here with String.format after Logger has logged; if the
        // specifiers in message don't match args, String.format throws at this point and no
        // NLogger line is written.
        writeLogToNierLogger("V",tag, String.format(message,args));
    }

    @Override
    public void d(String tag, String message, Object... args) {
        Logger.t(tag).d(message, args);
        writeLogToNierLogger("D",tag, String.format(message,args));
    }

    @Override
    public void i(String tag, String message, Object... args) {
        Logger.t(tag).i(message, args);
        writeLogToNierLogger("I",tag, String.format(message,args));
    }

    @Override
    public void w(String tag, String message, Object... args) {
        Logger.t(tag).w(message, args);
        writeLogToNierLogger("W",tag, String.format(message,args));
    }

    @Override
    public void e(String tag, String message, Object... args) {
        Logger.t(tag).e(message, args);
        writeLogToNierLogger("E",tag, String.format(message,args));
    }

    @Override
    public void  wtf(String tag, String message, Object... args) {
        Logger.t(tag).wtf(message, args);
        writeLogToNierLogger("ASSERT",tag, String.format(message,args));
    }

    @Override
    public void json(String tag, String json) {
        Logger.t(tag).json(json);
        // JSON and XML bodies go to NLogger as raw text under the labels JSON and XML, while
        // Logger pretty-prints them.
        writeLogToNierLogger("JSON",tag, json);
    }

    @Override
    public void xml(String tag, String xml) {
        Logger.t(tag).xml(xml);
        writeLogToNierLogger("XML",tag, xml);
    }

    /**
     * Writes only to NLogger and skips the console and disk adapters. The tag in brackets is
     * prefixed to msg, e.g. tag "Net" and msg "timeout" give "[Net]timeout".
     */
    @Override
    public int log(String tag, String logTypeId, String msg) {
        NLogger.INSTANCE.write("[" + tag + "]" + msg, uid, logTypeId);
        return 0;
    }

    /**
     * Builds the line as level/tag:msg/stack; for example, level "E", tag "Net", msg "timeout" and
     * no Throwable give "E/Net:timeout/", with nothing after the last slash.
     */
    private final void writeLogToNierLogger(String level, String tag, String msg,Throwable e){
        String stack = e != null ? android.util.Log.getStackTraceString(e) : "";
        NLogger.INSTANCE.write(level + "/" + tag + ":" + msg + "/" + stack, uid);
    }

    /**
     * Overload for calls without a Throwable; passing null leaves the stack part empty.
     */
    private final void writeLogToNierLogger(String level, String tag, String msg){
        writeLogToNierLogger(level,tag,msg,null);
    }

}
