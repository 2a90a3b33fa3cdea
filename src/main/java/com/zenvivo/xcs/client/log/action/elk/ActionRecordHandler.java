/*
 * Uploads every log entry on its own, encrypted. writeCache adds the entry to pendingLogs and,
 * because needFlush always answers true, flushes at once. flush takes a snapshot of the list and
 * queues one task per entry on a LogExecutor, which runs them one after another. Each task
 * encrypts the entry's raw content with AES in CBC mode, Base64-encodes it, wraps it in a Request
 * and posts it through the shared Retrofit client.
 */
package com.zenvivo.xcs.client.log.action.elk;

import android.util.Base64;

import com.blankj.utilcode.util.GsonUtils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.http.retrofit.RetrofitClient;
import com.zenvivo.xcs.client.log.action.logcomponent.LogEntry;
import com.zenvivo.xcs.client.log.action.logcomponent.LogHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * ELK事件记录器
 * <p>
 * 使用线程池进行异步上传
 *
 */
public class ActionRecordHandler implements LogHandler {
    
    interface ElkUploadApi {
        /**
         * The path is relative, so it is resolved against the base URL of the shared Retrofit
         * instance.
         */
        @POST("/uploadFile/clientlog/elklog")
        Observable<ElkResponse> upload(@Body Request body);
    }
    
    /**
     * Request body: encrypt_json carries the Base64 ciphertext, and the other fields are the same
     * for every upload.
     */
    class Request implements ProguardFree {
        String encrypt_json;
        String log_type = "insert";
        String encrypt_type = "aes";
        String terminal = "6";
        String version = "1.0.5";
        
        public Request(String json) {
            encrypt_json = json;
        }
    }
    
    class ElkResponse {
    }
    
    /**
     * 事件执行器，使用自定义线程池
     * 串行执行
     */
    private static class LogExecutor implements Executor {
        private Runnable activeTask;
        private int cpuCount = Runtime.getRuntime().availableProcessors();
        /**
         * Pool sizes follow the CPU count. With 8 cores the core size is max(2, min(7, 4)) = 4 and
         * the maximum is 17; with 1 core they are max(2, 0) = 2 and 3. The wrapper below hands the
         * pool only one task at a time.
         */
        private int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        private int maxPoolSize = cpuCount * 2 + 1;
        private int keepAliveSeconds = 60;
        ThreadPoolExecutor threadPool;
        final ArrayDeque<Runnable> tasks;
    
        {
            threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveSeconds, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(128));
            tasks = new ArrayDeque<>();
            // Lets even core threads end after 60 idle seconds, so an idle handler holds no
            // threads.
            threadPool.allowCoreThreadTimeOut(true);
        }
        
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
            // activeTask is null only when no task has been handed over, so this call starts the
            // chain. Otherwise the running task's finally block picks up the new one.
            if (activeTask == null) {
                scheduleNext();
            }
        }
        
        private synchronized void scheduleNext() {
            if ((activeTask = tasks.poll()) != null) {
                this.threadPool.execute(activeTask);
            }
        }
    }
    
    private final Object lock = new Object();
    private final LogExecutor executor = new LogExecutor();
    private final List<LogEntry> pendingLogs = new ArrayList<>();
    private long lastFlushTime = System.currentTimeMillis();
    
    @Override
    public int getType() {
        return 0;
    }
    
    @Override
    public int writeCache(LogEntry entry) {
        AppLogger.logInfo("ActionRecordHandler", "[writeCache] add new log >>> " + entry);
        boolean flush;
        synchronized (lock) {
            pendingLogs.add(entry);
            flush = needFlush(entry);
        }
        if (flush){
            flush();
        }
        return 0;
    }
    
    @Override
    public int flush() {
        List<LogEntry> entries;
        synchronized (lock) {
            entries = new ArrayList<>(pendingLogs);
            pendingLogs.clear();
            lastFlushTime = System.currentTimeMillis();
        }
        // Returns -10001 when nothing was pending, for example when a concurrent flush already
        // took the entries.
        if (entries.size() <= 0)
            return -10001;
        
        for (int i = 0; i < entries.size(); i++) {
        
            // Only the raw content is sent. With three entries, three separate encrypted posts are
            // queued in list order.
            executor.execute(createTask(entries.get(i).getRawContent()));
        }
        return 0;
    }
    
    private Runnable createTask(final String payload) {
        return () -> sendLog(payload);
    }
    
    private void sendLog(final String payload) {
        String encryptJson = "";
        // If encryption throws, the stack trace is printed and the request still goes out with an
        // empty encrypt_json.
        try {
            encryptJson = encrypt("YOUR_AES_KEY_16B",payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Request request = new Request(encryptJson);
        // subscribeOn(Schedulers.io()) makes subscribe return right after scheduling, so the
        // executor's ordering covers when requests start, not when they finish.
        RetrofitClient.getInstance()
                .getRetrofit()
                .create(ElkUploadApi.class)
                .upload(request)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ElkResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
        
            @Override
            public void onNext(ElkResponse o) {
                handleResponse(o);
            }
        
            public void handleResponse(ElkResponse o) {
                LogProxy.json("ActionRecordHandler",  payload);
                LogProxy.json("ActionRecordHandler",  GsonUtils.toJson(o));
            }
        
            @Override
            public void onError(Throwable e) {
            }
        
            @Override
            public void onComplete() {
            }
        });
    }

    public String encrypt(String key, String clearText) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        // The key is the platform-default bytes of the key string and must be 16, 24 or 32 bytes
        // long, or init throws InvalidKeyException. PKCS5 padding rounds up to whole 16-byte
        // blocks. A 20-byte UTF-8 payload thus gives 32 bytes of ciphertext, which Base64.DEFAULT
        // turns into 44 characters plus a trailing newline.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw_key = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw_key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec("0392039203920300".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(clearText.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
    
    /**
     * 是否需要写入, 每条日志都立即写入
     *
     * @return 是否需要写入
     */
    private boolean needFlush(LogEntry entry) {
        return true;
    }
}
