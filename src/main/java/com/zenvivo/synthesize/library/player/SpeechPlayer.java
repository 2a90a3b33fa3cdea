/*
 * Plays the cached MP3 packets 1 to packageCount one after another through a single lazily created
 * MediaPlayer, moving to the next file each time one finishes. If the next file is not on disk
 * yet, it sets retryPending and polls for it every 500 ms under a 10-second timeout. The playing,
 * paused and retryPending flags together decide what pause, resume and the retry task may do.
 * Listener events are posted to a Handler on the main looper as codes 0 to 5, so
 * SynthesizeListener is always called on the main thread. play must run only after packet 1 is
 * cached, and stop or the last completion releases the player and empties the cache.
 */
package com.zenvivo.synthesize.library.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.Segment;
import com.zenvivo.synthesize.library.middleware.NetworkSender;
import com.zenvivo.synthesize.library.util.AudioCache;
import com.zenvivo.synthesize.library.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechPlayer {

    /**
     * Shared by all callers; getInstance creates it on first use under the class lock.
     */
    private static SpeechPlayer instance;

    /**
     * Only stored here: sendSpeech sets it false when a request starts, and AudioCache sets it
     * back to true once every expected packet has arrived.
     */
    private boolean enabled = true;             // 服务是否可用

    private boolean playing;                    // 是否正在播放
    private boolean paused;                     // 是否是暂停状态

    private SynthesizeListener listener;        // 回调监听器
    private MediaPlayer mediaPlayer;            // 音频多媒体播放器
    private int packageCount;                   // 数据包数量
    /**
     * 1-based so that it matches the file names N.mp3 returned by AudioCache.getFile.
     */
    private int packageIndex;                   // 数据包下标
    private Timer timeoutTimer;                 // 合成超时任务计时器
    private TimerTask timeoutTask;              // 合成超时任务

    private Timer retryTimer;                   // 播放重试计时器
    private TimerTask retryTask;                // 播放重试任务
    /**
     * True from the moment a completion finds the next file missing until the retry task loads it
     * or play/stop cancels it; resume reads it so it does not start a player that has no prepared
     * data.
     */
    private boolean retryPending;               // 是否有重播任务在队列中

    /**
     * startDefaultTimeout turns this into 13 * 1000 = 13000 ms.
     */
    private int timeoutSeconds = 13;            // 合成请求超时时间，单位：s

    private SpeechPlayer() {

    }

    public static synchronized SpeechPlayer getInstance() {
        if (null == instance) {
            instance = new SpeechPlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    // 播放mp3
    public synchronized void play(int packageCount) {
        // Cancels leftover polling so an old retry task cannot load a stale packet into the player
        // that is about to be reset.
        if (retryPending) {
            cancelRetry();
            retryPending = false;
        }
        // reset puts a reused player back into the idle state, which setDataSource requires.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
        } else {
            mediaPlayer.reset();
        }
        this.packageCount = packageCount;
        packageIndex = 1;
        paused = false;

        File file = AudioCache.getInstance().getFile(packageIndex);
        if (file.exists()) {
            try {
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                playing = true;
                // Code 0 makes the handler call listener.onStart on the main thread.
                handler.sendEmptyMessage(0);
            } catch (IOException e) {
                // playing stays false here, so later pause/resume calls are ignored.
                notifyError(-2202, "音频流错误");
                e.printStackTrace();
            }
        } else {
            notifyError(-2202, "音频流错误");
        }

    }

    // 开启重播延时任务，每500ms检测一次数据包是否已经就绪，就绪则播放
    // 最长延时为10秒，超出10秒报错信息
    private void startRetry() {
        // The file is fixed when polling starts, so the task waits for that one packet even if
        // packageIndex changes later.
        final File file = AudioCache.getInstance().getFile(packageIndex);
        cancelRetry();
        retryTimer = new Timer();
        retryTask = new TimerTask() {
            @Override
            public void run() {
                // Under the player's lock, and only while still the current retry: stop() or
                // play() may have cancelled it and let the player go.
                synchronized (SpeechPlayer.this) {
                    if (retryTask == this && file.exists()) {
                        cancelTimeout();    // 取消超时任务
                        retryPending = false;
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(file.getAbsolutePath());
                            mediaPlayer.prepare();
                            // While paused the packet is only prepared; since retryPending is now
                            // false, resume starts it directly.
                            if (!paused) {
                                mediaPlayer.start();
                            }
                        } catch (IOException e) {
                            notifyError(-2202, "音频流错误");
                            e.printStackTrace();
                        }
                        // Cancels its own timer from inside run, so no further 500 ms ticks happen
                        // after the packet is loaded.
                        cancelRetry();
                    }
                }
            }
        };
        // First check runs at once, then one every 500 ms until cancelled.
        retryTimer.schedule(retryTask, 0, 500);
    }

    /**
     * Each field is only touched when not null, so calling it repeatedly or with nothing scheduled
     * does nothing.
     */
    private void cancelRetry() {
        if (null != retryTask) {
            retryTask.cancel();
            retryTask = null;
        }
        if (null != retryTimer) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public void pause() {
        // Only a playing, unpaused player can pause; repeated calls return early.
        if (!playing || paused) {
            return;
        }
        playing = false;
        paused = true;
        if (null != mediaPlayer) {
            mediaPlayer.pause();
            handler.sendEmptyMessage(1);
        }
    }

    public void resume() {
        if (playing || !paused) {
            return;
        }
        playing = true;
        paused = false;
        if (null != mediaPlayer) {
            // With a retry pending the player holds no prepared packet; the retry task starts it
            // on its next tick because paused is now false.
            if (!retryPending) {
                mediaPlayer.start();
            }
            handler.sendEmptyMessage(2);
        }
    }

    public synchronized void stop() {
        // Runs before the idle check, so a pending synthesis timeout is dropped even when nothing
        // is playing yet.
        cancelTimeout();  // 关闭延时任务
        if (retryPending) {
            cancelRetry();
            retryPending = false;
        }
        // Returns early when idle, so no onStop is sent and the cache is not cleared.
        if ((!playing && !paused)) {
            return;
        }
        packageCount = 0;
        packageIndex = 1;
        playing = false;
        paused = false;
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AudioCache.getInstance().clearCache();
            handler.sendEmptyMessage(4);
        }
    }

    public void startDefaultTimeout() {
        startTimeout(timeoutSeconds * 1000);
    }

    /**
     * One-shot timer; any earlier timeout is cancelled first, so only one can be pending at a
     * time.
     */
    private void startTimeout(long delay) {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // On expiry it stops retry polling, cancels the network request and reports -2106;
                // it does not stop the MediaPlayer itself.
                Logger.warn("合成超时");
                cancelRetry();
                NetworkSender.cancel();
                notifyError(-2106, "网络请求超时");
            }
        };
        timeoutTimer.schedule(timeoutTask, delay);
    }

    public void cancelTimeout() {
        if (null != timeoutTask) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * The code travels in the Segment's index and the message in its text; handler code 5 unpacks
     * them into listener.onError.
     */
    public void notifyError(int errorCode, String errorMsg) {
        Segment segment = new Segment();
        segment.setIndex(errorCode);
        segment.setText(errorMsg);
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = segment;
        handler.sendMessage(msg);
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            Logger.verbose("播放结束 packageOrder:" + packageIndex);
            // Example: with packageCount 3, finishing packet 3 makes the index 4, which is greater
            // than 3, so the end branch runs.
            packageIndex += 1;
            if (packageIndex <= packageCount) {
                File file = AudioCache.getInstance().getFile(packageIndex);
                if (file.exists()) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        if (!paused) {
                            mediaPlayer.start();
                        }
                    } catch (IOException e) {
                        notifyError(-2202, "音频流错误");
                        e.printStackTrace();
                    }
                } else {
                    // Set before the timers start, so resume and stop already see the pending
                    // retry.
                    retryPending = true;
                    // 对于该段落及后面的段落设置超时监测
                    startTimeout(10 * 1000);
                    startRetry();
                }
            } else {
                // All packets have played, so the counters go back to their idle values and the
                // player is released; code 3 then calls onComplete.
                packageCount = 0;
                packageIndex = 1;
                playing = false;
                paused = false;
                mediaPlayer.release();
                mediaPlayer = null;

                AudioCache.getInstance().clearCache();
                handler.sendEmptyMessage(3);
            }

        }
    };

    // 在主线程回调监听器
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 start, 1 pause, 2 resume, 3 all done, 4 stop, 5 error with a Segment in
            // obj; any other code is ignored.
            switch (msg.what) {

                case 0:     // 开始播放
                    if (null != listener) {
                        listener.onStart();
                    }
                    break;

                case 1:     // 暂停
                    if (null != listener) {
                        listener.onPause();
                    }
                    break;

                case 2:     // 恢复播放
                    if (null != listener) {
                        listener.onResume();
                    }
                    break;

                case 3:     // 全部播放完成
                    if (null != listener) {
                        listener.onComplete();
                    }
                    break;

                case 4:     // 停止
                    if (null != listener) {
                        listener.onStop();
                    }
                    break;

                case 5:     // 错误
                    if (null != listener) {
                        Segment segment = (Segment)msg.obj;
                        listener.onError(segment.getIndex(), segment.getText());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * May be null; each handler case checks for null before calling it.
     */
    public void setListener(SynthesizeListener listener) {
        this.listener = listener;
    }
    
}
