/*
 * Streams one audio file to the server on its own thread while the file may still be growing.
 * start launches sendLoop, which reads up to 24576 bytes at a time and passes each chunk to
 * RequestSender.sendAudio. At end of file it waits in 500 ms steps until AudioFileQueue reports
 * ready, then calls the listener once and stops. setFile and setListener must be called before
 * start.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import com.zenvivo.recognize.library.longSpeech.request.RequestSender;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频文件发送者AudioFileSender
 * 作用：负责从文件发送音频数据到服务器
 */
public class AudioFileSender {
    // 待发送的音频文件
    private File file;
    // 发送线程
    private Thread thread;
    // 发送控制标志，用于控制线程运行
    private volatile boolean running;
    // 发送完成回调
    private Callback listener;
    private boolean realTime;

    public void setFile(File file) {
        this.file = file;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    /**
     * 开始发送音频文件
     */
    public void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        });
        thread.start();
    }

    /**
     * 停止发送音频文件
     */
    public void stop() {
        // Does not interrupt the thread: clearing running stops further sends, and clearing
        // listener means onComplete will not fire.
        running = false;
        listener = null;
        thread = null;
    }

    /**
     * 设置发送完成回调监听器
     *
     * @param listener 回调监听器
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * 发送循环，从文件读取数据并发送到服务器
     */
    private void sendLoop() {
        if (file == null) {
            return;
        }

        Logger.i("开始发送语音数据 -> " + file.getName() + "     " + file.length());

        try {
            byte[] buffers = new byte[1024 * 3 * 8];
            // Opened read-write, so the file is created if missing. Each read continues from where
            // the last one stopped, which lets the loop follow data the recorder appends later.
            RandomAccessFile fileInputStream = new RandomAccessFile(file, "rw");

            int readLen = 0;

            // The loop keeps going after stop for as long as AudioFileQueue still holds paths.
            while (running || AudioFileQueue.getInstance().size() > 0) {

                // End of file while the queue is not ready means more audio may still be appended,
                // so the loop sleeps 500 ms and reads again.
                while ((readLen = fileInputStream.read(buffers)) == -1 && !AudioFileQueue.getInstance().isQueueReady()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Logger.i("readLen -> " + readLen);

                // Completion needs both end of file and a ready queue; the file is closed only
                // when a listener was present.
                if (readLen == -1 && AudioFileQueue.getInstance().isQueueReady()) {
                    if (listener != null) {
                        Logger.i("语音数据发送完成 -> " + file.length());
                        listener.onComplete();
                        listener = null;
                        fileInputStream.close();
                    }
                    break;
                }

                byte[] bytes = new byte[readLen];
                System.arraycopy(buffers, 0, bytes, 0, readLen);

                if (running) {
                    RequestSender.sendAudio(bytes);
                    // With post-processing on, each sent chunk is followed by a 100 ms pause.
                    if (AudioFileQueue.getInstance().isPostProcessEnabled()) {
                        try {
                            Logger.i("单次识别睡了");
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送完成回调接口
     */
    interface Callback {
        void onComplete();
    }
}
