/*
 * Registers itself with the shared CallbackManager as a message listener when constructed, and
 * holds a Handler bound to the main Looper so that work posted through it runs on the main thread.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import android.os.Handler;
import android.os.Looper;

import com.zenvivo.recognize.library.longSpeech.listener.MessageListener;
import com.zenvivo.recognize.library.longSpeech.util.CallbackManager;

/**
 * 主线程@see android.os.Handler 处理类，异步任务切换到主线程
 * 作用：将异步任务切换到主线程
 *
 */
public class MainHandler implements MessageListener {
    // 内部Handler实例，用于切换到主线程执行任务
    private Handler handler;

    public MainHandler() {
        // 注册为消息监听器
        CallbackManager.getInstance().register(this);

        // 创建基于主线程looper的Handler，确保任务在主线程执行
        handler = new Handler(Looper.getMainLooper());
    }

}
