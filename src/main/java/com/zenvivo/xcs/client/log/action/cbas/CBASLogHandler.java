/*
 * Collects log entries in a locked in-memory list and uploads them in batches. writeCache adds
 * each entry and asks shouldSend whether to flush. flush takes a snapshot of the list, turns it
 * into one string with the LogConverter, and queues an upload task on a SerialExecutor. Each task
 * wraps the string in ActionRecordReq and posts it through the shared Retrofit client to the
 * address in the cbas.upload.url system property, or to a built-in default.
 */
package com.zenvivo.xcs.client.log.action.cbas;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.http.retrofit.RetrofitClient;
import com.zenvivo.xcs.client.log.action.cbas.converter.LogConverter;
import com.zenvivo.xcs.client.log.action.logcomponent.LogEntry;
import com.zenvivo.xcs.client.log.action.logcomponent.LogHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class CBASLogHandler implements LogHandler {

    /**
     * The creator gives the converter that turns each batch into the uploaded content.
     */
    public CBASLogHandler(LogConverter converter) {
        this.converter = converter;
    }
    
    @Override
    public int getType() {
        return 0;
    }
    
    @Override
    public int writeCache(LogEntry entry) {
        AppLogger.logInfo("CBASHandler", "[writeCache] add new log >>> " + entry);
        boolean send;
        // Adding and deciding under one lock means the size check already counts this entry. flush
        // runs after the lock is released, so conversion and queuing never happen while the lock
        // is held.
        synchronized (lock) {
            cache.add(entry);
            send = shouldSend(entry);
        }
        if (send)
            flush();
        // Returns 0 even when the triggered flush found nothing and returned -10001.
        return 0;
    }
    
    /**
     * 是否需要写入
     * 优先级小于0时立即写入, 缓存满10条或距上次写入超过60秒时写入一次
     *
     * @return 是否需要写入
     */
    private boolean shouldSend(LogEntry entry) {
        if (entry.getPriority() < 0) {
            return true;
        }
        
        // Taking the same lock again is allowed because Java monitors are reentrant, and
        // writeCache already holds it.
        synchronized (lock) {
            AppLogger.logWarn("CBASHandler", "[checkSend] mCache.size >>> " + cache.size());
            long current = System.currentTimeMillis();
            // lastSendTime starts at 0, so 0 + 60000 is below any current time and the very first
            // entry always triggers a send. After that, a tenth cached entry or a 60-second gap
            // since the last flush triggers one.
            return cache.size() >= 10 || lastSendTime + 60000L <= current;
        }
    }
    
    @Override
    public int flush() {
        List<LogEntry> entries;
        synchronized (lock) {
            // Copying and clearing under the lock lets new entries collect for the next batch
            // while this one uploads. The send time is reset even when the copy is empty.
            entries = new ArrayList<>(cache);
            cache.clear();
            lastSendTime = System.currentTimeMillis();
        }
        if (entries.size() <= 0)
            return -10001;
        String json = serialize(entries);
    
        Runnable runnable = createUploadTask(json);
        executor.execute(runnable);
        return 0;
    }

    private String serialize(List<LogEntry> entries) {
        return converter.convert(entries);
    }
    
    private Runnable createUploadTask(final String json) {
        return new Runnable() {

            @Override
            public void run() {
                // Because of subscribeOn(Schedulers.io()), subscribe returns as soon as the
                // request is scheduled. The serial executor therefore orders when uploads start,
                // not when they finish.
                RetrofitClient.getInstance()
                        .getRetrofit()
                        .create(CbasUploadApi.class)
                        .upload(new ActionRecordReq(json), System.getProperty("cbas.upload.url", "http://logs.example/razor/index.php?/ums/uploadLog"))
                        .subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object ncbasPostResponse) {
                        AppLogger.logDebug("CBASHandler", "[requestRunnable] retofit >>> param >>> " + json);
                        AppLogger.logDebug("CBASHandler", "[requestRunnable] retrofit >>> response >>> " + ncbasPostResponse);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
            }
        };
    }
    
    public class ActionRecordReq implements ProguardFree {

        public String content;

        public ActionRecordReq(String json) {
            this.content = json;
        }
    }

    /**
     * Runs submitted tasks one at a time, in submission order, on a cached thread pool. Each
     * wrapper schedules the next task in finally, so a task that throws does not stall the queue.
     */
    private static class SerialExecutor implements Executor {
        
        private Runnable active;
        ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        
        
        @Override
        public synchronized void execute(final Runnable command) {
            
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
        
        private synchronized void scheduleNext() {
            // When the queue is empty, poll yields null, which clears active so that the next
            // execute call restarts the chain.
            if ((active = tasks.poll()) != null) {
                threadPool.execute(active);
            }
        }
        
    }
    
    private long lastSendTime;
    private final SerialExecutor executor = new SerialExecutor();
    private final List<LogEntry> cache = new ArrayList<>();
    private final Object lock = new Object();
    private final LogConverter converter;

    interface CbasUploadApi {
        @POST
        Observable<Object> upload(@Body ActionRecordReq body, @Url String url);
    }
}
