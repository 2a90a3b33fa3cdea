/*
 * Builds page show and finish log entries and dispatches them through LogManager to recordHandler.
 * Each entry carries the current time, the thread name, whether it was made on the main looper,
 * and raw content from an ActionStringProvider. That provider is built from the session user id,
 * the page event and the extra data as JSON. Both kinds of entry get priority -1.
 */
package com.zenvivo.xcs.client.log.action.elk;

import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.log.action.elk.provider.ActionProvider;
import com.zenvivo.xcs.client.log.action.elk.provider.ActionStringProvider;
import com.zenvivo.xcs.client.log.action.logcomponent.LogAction;
import com.zenvivo.xcs.client.log.action.logcomponent.LogEntry;
import com.zenvivo.xcs.client.log.action.logcomponent.LogHandler;
import com.zenvivo.xcs.client.log.action.logcomponent.LogManager;

/**
 * 行为日志工具类
 * 针对页面显示与隐藏
 *
 */
public class ActionLogger {
    
    /**
     * Public and mutable, so assigning another handler redirects every later submit.
     */
    public static LogHandler recordHandler = new ActionRecordHandler();
    
    public static void reportPageShow(PageEvent event) {
        reportPageShowWithExtra(event, null);
    }

    public static void reportPageShowWithExtra(PageEvent event, Object extra) {
        String json = "{}";
        // A String extra is used as given, any other non-null object is converted with Gson, and
        // null becomes "{}".
        if (extra instanceof  String){
            json = (String) extra;
        }else if (extra != null){
            json = GsonUtils.toJson(extra);
        }
        LogEntry entry = createLogEntry(new ActionStringProvider(UserController.getSessionInfo().getUserId(), event, json), 1000001);
        entry.setPriority(-1);
        submit(entry);
    }
    
    public static void reportPageFinish(PageEvent event, Object extra) {
        // Unlike the show path, a String extra is Gson-encoded here too, so the text abc arrives
        // as a quoted JSON string.
        String json = extra == null ? "{}" : GsonUtils.toJson(extra);
        LogEntry entry = createLogEntry(new ActionStringProvider(UserController.getSessionInfo().getUserId(), event, json), 1000000);
        entry.setPriority(-1);
        submit(entry);
    }
    
    private static void submit(LogEntry entry) {
        LogAction action = new LogAction(recordHandler, entry, 10002);
        LogManager.getInstance().dispatch( action);
    }
    
    private static LogEntry createLogEntry(ActionProvider provider, int type) {
        LogEntry logEntry = new LogEntry();
        logEntry.setDate(System.currentTimeMillis());
        logEntry.setMain(Looper.getMainLooper() == Looper.myLooper());
        logEntry.setRawContent(provider == null ? null : provider.provide());
        logEntry.setThreadName(Thread.currentThread().getName());
        logEntry.setType(type);
        
        return logEntry;
    }
}
