/*
 * Gives callers a static facade. The leveled, formatted, json and xml methods forward straight to
 * the shared Log instance, while initNlogger, send, finish, testCrash and isNloggerInit drive the
 * NLogger backend directly. The two backends are set up separately: init configures only the
 * Logger adapters, and initNlogger builds and applies the NLogger configuration. refreshUid keeps
 * a copy of the uid here and also pushes it into Log, where it is stamped on each NLogger line.
 */
package com.github.prirotia.commlib.Log;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.github.prirotia.proguard.ProguardFree;
import com.cyvoria.nlogger.NLogger;
import com.cyvoria.nlogger.NLoggerConfig;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * android 日志封装类.使用方法和android sdk中类似的
 * 其中添加了额外的方法.方便进行编程
 */
public class LogProxy implements ProguardFree {

    private static String uid;

    /**
     * Counts send calls. It is incremented before NLogger.send runs, so a send that throws is
     * still counted.
     */
    public static AtomicInteger debug_send_times = new AtomicInteger(0);

    /**
     * Configures only the Logger adapters through Log.init; NLogger is set up separately by
     * initNlogger.
     */
    public static void init(String tag, int level, boolean needLocalFileLog,Application application) {
         Log.getInstance().init(tag,level,needLocalFileLog);//Log 实例初始化
    }

    /**
     * 刷新 uid, 同时传给 Log 实例
     * 请注意,这里的id 是不会被存储起来的,只保存在内存中的静态变量
     */
    public static void refreshUid(String id) {
        uid = id;
        Log.getInstance().refreshUid(id);
    }

    public static void initNlogger(Application cxt) {
        // The cache directory is always in internal storage, under files/cache.
        String agentRootCacheDir = cxt.getFilesDir().getAbsolutePath() + File.separator + "cache";
        // Logs go to the app's external files directory under nlogger. getExternalFilesDir can
        // return null when external storage is unavailable, and then the path stays null.
        String outFilePaths = cxt.getExternalFilesDir(null) != null ? cxt.getExternalFilesDir(null).getAbsolutePath() + File.separator + "nlogger" : null;
        // TextUtils.isEmpty treats null as empty, so a missing external directory falls back to
        // files/nlogger in internal storage.
        if (TextUtils.isEmpty(outFilePaths)) {
            outFilePaths = cxt.getFilesDir().getAbsolutePath() + File.separator + "nlogger";
        }
        NLoggerConfig config = new NLoggerConfig(outFilePaths, agentRootCacheDir);
        config.setEncryptKey("LOG_KEY_16_BYTES");
        config.setEncryptIv("LOG_IV__16_BYTES");
        // 2097152 bytes is 2 MiB (2 × 1024 × 1024), the maximum file size handed to NLogger.
        config.setMaxFileSize(2097152L);
        try {
            // If the app's own package lookup fails, the trace is printed, no app version is set,
            // and initialization still continues.
            PackageInfo info = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            config.setAppVersion(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Initialization comes last, after every config field has been set.
        NLogger.INSTANCE.init(config);
    }


    /**
     * Delegates to NLogger without checking isNloggerInit first.
     */
    public static void finish() {
        NLogger.INSTANCE.finish();// 如果使用不当可能会出现 没有初始化的情况
    }

    public static void send(String uid, String deviceKey) {
        debug_send_times.getAndIncrement();
        NLogger.INSTANCE.send(uid, deviceKey);
    }

    public static void testCrash() {
        NLogger.INSTANCE.testCrash();
    }

    public static boolean isNloggerInit() {
        return NLogger.INSTANCE.isInit(); // 这里直接进入NLogger 返回是否完成初始化
    }

    /**
     * 第三个字符串会拼接到写入 NLogger 的内容中
     */
    public static int log(String tag, String logTypeId, String msg) {
        // Log.log writes only to NLogger, as "[tag]msg" with logTypeId; this wrapper returns 0
        // regardless.
        Log.getInstance().log(tag, logTypeId, msg);
        return 0;
    }

    public static int log(String tag, String logTypeId, String msg, Throwable tr) {
        // With a Throwable, its stack trace is appended to msg after a slash. For example, msg
        // "getQue" becomes "getQue/" followed by the trace.
        String stack = tr != null ? msg + "/" + android.util.Log.getStackTraceString(tr) : msg;
        Log.getInstance().log(tag, logTypeId, stack);
        return 0;
    }

    /**
     * Every int wrapper discards Log's return value and returns 0.
     */
    public static int v(String tag, String msg) {
        Log.getInstance().v(tag,msg);
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        Log.getInstance().v(tag,msg,tr);
        return 0;
    }

    public static int d(String tag, String msg) {
        Log.getInstance().d(tag,msg);
        return 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        Log.getInstance().d(tag,msg,tr);
        return 0;
    }

    public static int i(String tag, String msg) {
        Log.getInstance().i(tag,msg);
        return 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        Log.getInstance().i(tag,msg,tr);
        return 0;
    }

    public static int w(String tag, String msg) {
        Log.getInstance().w(tag,msg);
        return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        Log.getInstance().w(tag,msg,tr);
        return 0;
    }

    public static int w(String tag, Throwable tr) {
        Log.getInstance().w(tag,tr);
        return 0;
    }

    public static int e(String tag, String msg) {
        Log.getInstance().e(tag,msg);
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        Log.getInstance().e(tag,msg,tr);
        return 0;
    }

    public static int wtf(String tag, String msg) {
        Log.getInstance().wtf(tag,msg);
        return 0;
    }

    public static int wtf(String tag, Throwable tr) {
        Log.getInstance().wtf(tag,tr);
        return 0;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        Log.getInstance().wtf(tag,msg,tr);
        return 0;
    }

    /**
     * The varargs wrappers return nothing; formatting happens inside Log for both backends.
     */
    public static void v(String tag,String message,Object... args){
        Log.getInstance().v(tag,message,args);
    }

    public static void d(String tag,String message,Object... args){
        Log.getInstance().d(tag,message,args);
    }

    public static void i(String tag,String message,Object... args){
        Log.getInstance().i(tag,message,args);
    }

    public static void w(String tag,String message,Object... args){
        Log.getInstance().w(tag,message,args);
    }

    public static void e(String tag, String message, Object... args){
        Log.getInstance().e(tag,message,args);
    }

    public static void wtf(String tag, String message, Object... args){
        Log.getInstance().wtf(tag,message,args);
    }

    public static void json(String tag, String json){
        Log.getInstance().json(tag,json);
    }

    public static void xml(String tag,String xml){
        Log.getInstance().xml(tag,xml);
    }
}
