/*
 * Runs log actions off the caller's thread. dispatch posts each LogAction to one lazily started
 * HandlerThread, where the action code picks a LogHandler call whose result is timed and reported.
 * A weakly held Interceptor may first replace a copy of the action, and a weakly held
 * StatusCallback receives the resulting LogStatus. Because one looper thread handles every
 * message, handler calls run one at a time in posting order.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LogDispatcher  {
    private static LogDispatcher instance = new LogDispatcher();

    private DispatchThread dispatchThread;

    private Handler handler;

    public static LogDispatcher getInstance(){
        return instance;
    }

    private LogDispatcher(){

    }
    /**
     * These are weak references: once the caller drops its own reference, the garbage collector
     * may clear the interceptor or callback, and that step is then skipped without notice.
     */
    private WeakReference<Interceptor> interceptorRef;
    private WeakReference<StatusCallback> statusCallbackRef;

    public interface Interceptor{
        LogAction intercept(LogAction logAction);
    }
    public interface StatusCallback{
        void onStatus(LogAction logAction,LogStatus status);
    }
    /**
     * A null argument is ignored, and any interceptor set earlier stays in place.
     */
    public void setInterceptor(Interceptor interceptor){
        if (interceptor==null){
            return;
        }
        interceptorRef = new WeakReference<>(interceptor);
    }
    public void setStatusCallback(StatusCallback callback){
        if (callback==null){
            return;
        }
        statusCallbackRef = new WeakReference<>(callback);
    }



    /**
     * The lock ensures that the first callers start exactly one thread and share one Handler.
     * getHandler() relies on HandlerThread.getLooper(), which waits until the started thread has
     * its looper. The message is posted outside the lock, with the action code as what and the
     * action itself as obj.
     */
    void dispatch(LogAction logAction){

        synchronized (this){
            if (dispatchThread==null){
                dispatchThread = new DispatchThread();
                dispatchThread.start();
            }
            if (handler==null){
                handler = dispatchThread.getHandler();
            }
        }
        handler.obtainMessage(logAction.action,logAction).sendToTarget();
    }
    private int flushOf(LogAction logAction) {
        return logAction.handler.flush();
    }
    private int typeOf(LogAction logAction){
        return logAction.handler.getType();
    }
    private int writeCacheOf(LogAction logAction){
        return logAction.handler.writeCache(logAction.entry);
    }
    /**
     * Null means that no interceptor is set, that its referent was collected, or that it chose not
     * to replace the action.
     */
    private LogAction applyInterceptor(LogAction logAction) {
        if (interceptorRef!=null&&interceptorRef.get()!=null){
            return interceptorRef.get().intercept(logAction);
        }
        return null;
    }
    private void notifyStatus(LogAction logAction,int statusCode,long startTime,long finishTime){
        if (statusCallbackRef!=null&&statusCallbackRef.get()!=null){
            statusCallbackRef.get().onStatus(logAction,new LogStatus(statusCode,startTime,finishTime));
        }
    }
    class DispatchThread extends HandlerThread{
        private Handler handler;

        DispatchThread(){
            this("LogDispatcher");
        }
        DispatchThread(String threadName){
            super(threadName);
        }

        /**
         * This is only called from dispatch under the dispatcher's lock, so the lazy creation here
         * happens once.
         */
        Handler getHandler() {
            if (handler==null){
                handler = new Handler(getLooper(),new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        LogAction logAction = null;
                        if (msg.obj!=null&&msg.obj instanceof LogAction){
                            LogAction action = (LogAction) msg.obj;
                            // the interceptor works on a copy; without a result the original is used
                            logAction = applyInterceptor(action.copy());
                            if (logAction==null){
                                 logAction = action;
                            }
                        }
                        // Wall-clock times around the handler call; e.g. a start of 1000 and a
                        // finish of 1012 give a LogStatus spanning 12 ms.
                        long startTime = System.currentTimeMillis();
                        int statusCode;
                        // 10001 flushes the cache, 10002 writes the entry to it and 10003 reports the type.
                        // Any other value yields -10000.
                        switch (msg.what){
                            case 10001:
                                statusCode = flushOf(logAction);
                                break;
                            case 10002:
                                statusCode = writeCacheOf(logAction);
                                break;
                            case 10003:
                                statusCode = typeOf(logAction);
                                break;
                                default:
                                    statusCode = -10000;
                        }
                        long finishTime = System.currentTimeMillis();
                        notifyStatus(logAction,statusCode,startTime,finishTime);
                        // Returning false lets the Handler's own handleMessage run too, which does
                        // nothing for a plain Handler.
                        return false;
                    }
                });
            }
            return handler;
        }
    }

}
