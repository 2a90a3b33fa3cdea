/*
 * Process-wide singleton, created lazily with double-checked locking, that holds audio file paths
 * waiting to be sent and some shared flags. The recorder enqueues new segment and session paths
 * and sets queueReady. The sender polls size and isQueueReady to decide whether to keep reading a
 * file or treat it as finished. Queue methods synchronize on the instance, while the two volatile
 * flags are read and set without the lock. clearAll resets the queue, the muteTimes map and both
 * flags together.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 音频队列单例类AudioFileQueue
 * 作用：负责存储音频文件的队列及相关状态
 */
public class AudioFileQueue {
    // 单例实例，保证全局唯一
    private static volatile AudioFileQueue instance;
    // 音频文件队列，存储待处理的音频文件路径
    private final Queue<String> fileQueue = new LinkedList<>();
    /**
     * Map from string keys to integers; within this class it is only exposed through getMuteTimes
     * and emptied by clearAll.
     */
    private final Map<String, Integer> muteTimes = new HashMap<>();

    private volatile boolean queueReady;
    private volatile boolean postProcessEnabled;

    /**
     * 构造方法（私有），防止外部直接创建实例
     */
    private AudioFileQueue() {
    }

    /**
     * 获取单例实例
     *
     * @return 音频队列单例对象
     */
    public static AudioFileQueue getInstance() {
        if (instance == null) {
            synchronized (AudioFileQueue.class) {
                if (instance == null) {
                    instance = new AudioFileQueue();
                }
            }
        }
        return instance;
    }

    /**
     * 将音频文件路径加入队列
     *
     * @param filePath 待加入的音频文件路径
     */
    public synchronized void enqueue(String filePath) {
        Logger.i("fileQueue.offer(path) -> " + filePath);
        fileQueue.offer(filePath);
        // Ready is false when this add leaves exactly one path and true otherwise. Adding to an
        // empty queue gives size 1 and false; a second enqueue gives size 2 and true.
        queueReady = fileQueue.size() != 1;
    }

    /**
     * 从队列头部取出音频文件路径
     *
     * @return 音频文件路径，队列空时返回null
     */
    public synchronized String dequeue(boolean clearReady) {
        // Returns null on an empty queue. With clearReady the ready flag is cleared even then.
        String filePath = fileQueue.poll();
        if (clearReady) {
            queueReady = false;
        }
        return filePath;
    }

    /**
     * 查看但不移除队列头部的音频文件路径
     *
     * @return 音频文件路径，队列空时返回null
     */
    public synchronized String peekFile() {
        return fileQueue.peek();
    }

    /**
     * 获取队列当前文件数量
     *
     * @return 队列大小
     */
    public synchronized int size() {
        return fileQueue.size();
    }

    /**
     * 判断队列是否为空
     *
     * @return true-队列空；false-队列非空
     */
    public synchronized boolean isEmpty() {
        return fileQueue.isEmpty();
    }

    /**
     * 清空队列及静音时长映射
     */
    public synchronized void clearAll() {
        fileQueue.clear();
        muteTimes.clear();
        postProcessEnabled = false;
        queueReady = false;
    }

    public boolean isQueueReady() {
        return queueReady;
    }

    public void setQueueReady(boolean queueReady) {
        this.queueReady = queueReady;
    }

    /**
     * Returns the internal queue itself rather than a copy.
     */
    public Queue<String> getFileQueue() {
        return fileQueue;
    }

    public Map<String, Integer> getMuteTimes() {
        return muteTimes;
    }

    public boolean isPostProcessEnabled() {
        return postProcessEnabled;
    }

    public void setPostProcessEnabled(boolean postProcessEnabled) {
        this.postProcessEnabled = postProcessEnabled;
    }
}
