/*
 * Public entry point for log actions, needed because LogDispatcher.dispatch is package-private.
 * Creating the singleton installs two callbacks on the dispatcher. One is an interceptor that
 * passes each action to AppLogger.logError and returns null, so the original action runs. The
 * other is a status callback that sends each outcome to AppLogger.logDebug.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

import com.zenvivo.xcs.client.aip08.AppLogger;

public class LogManager  {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    private final LogDispatcher dispatcher = LogDispatcher.getInstance();
    private LogManager(){
        dispatcher.setInterceptor(new LogDispatcher.Interceptor() {
            @Override
            public LogAction intercept(LogAction logAction) {
                AppLogger.logError("LogManager","[dispatcher on interceptor]  onDispatch new action >>> " + logAction);
                return null;
            }
        });
        dispatcher.setStatusCallback(new LogDispatcher.StatusCallback() {
            @Override
            public void onStatus(LogAction logAction, LogStatus status) {
                AppLogger.logDebug("LogManager","[on status call back] finish handle action >>> "+logAction+", status >>> "+status);
            }
        });




    }

    /**
     * Goes through the same singleton that the dispatcher field holds.
     */
    public void dispatch(LogAction action){
        LogDispatcher.getInstance().dispatch(action);
    }
}
