/*
 * A bound service that owns the recorder, projection and virtual display for one screen recording.
 * It counts elapsed seconds with main-looper messages whose what is 110. Recording ends when the
 * count reaches 180 seconds or when free space runs low. Stopping tears down the capture objects,
 * tells listeners through ScreenRecordManager, then deletes a recording of 2 seconds or less and
 * saves a longer one. Clients get the instance through LocalBinder.
 */
package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * 录屏服务
 */
public class ScreenRecordService extends Service implements Handler.Callback {

    private boolean recording = false;
    private MediaProjection mediaProjection; // 录屏环境基类
    private MediaRecorder mediaRecorder; // 录屏「控制开关」
    private VirtualDisplay virtualDisplay; // 虚拟成像器
    /**
     * These run when the service object is built, so ScreenRecordConfig must already be set up;
     * ScreenRecordComponent calls its init before binding.
     */
    private int screenWidth = ScreenRecordConfig.getScreenWidth();
    private int screenHeight = ScreenRecordConfig.getScreenHeight();
    private int screenDensity = ScreenRecordConfig.getScreenDensity();

    private String outputPath;
    private Handler handler;
    private int elapsedSeconds = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate a started service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recording = false;
        mediaRecorder = new MediaRecorder();
        // Ticks are handled on the main thread through handleMessage, because the service itself
        // is the handler's callback.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 停止录制，并根据录屏时长处理录屏文件
     *
     * @param reason 停止原因
     * @return 是否停止了正在进行的录屏
     */
    public boolean stopRecording(String reason) {
        // 安全停止，是否正在录屏：是，确定停止录屏，否，不处理。
        if (!recording) {
            return false;
        }
        // 正在录屏，允许停止。
        recording = false;
        // The recorder is stopped before it is reset, and the display is released before the
        // projection stops; if any step throws, the recorder is released and dropped instead.
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
            mediaRecorder = null;
            virtualDisplay.release();
            mediaProjection.stop();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        mediaProjection = null;

        // 停止录屏计时
        handler.removeMessages(110);

        // 通知录屏回调，录屏结束
        ScreenRecordManager.notifyStop(reason);

        // 根据录屏时间，进行处理
        if (elapsedSeconds <= 2) {
            ScreenRecordFileHelper.deleteRecord(outputPath);
        } else {
            ScreenRecordFileHelper.saveRecord(this, outputPath, screenWidth, screenHeight, elapsedSeconds);
        }
        elapsedSeconds = 0;
        return true;
    }

    public class LocalBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    /**
     * 录屏计时
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 110) {
            // 检查磁盘容量
            boolean isInsufficient = (ScreenRecordFileHelper.getFreeSpace() / 1024 / 1024) < 4;
            if (!isInsufficient) {
                elapsedSeconds++;
                int minutes = 0;
                int seconds = elapsedSeconds;
                if (elapsedSeconds >= 60) {
                    minutes = elapsedSeconds / 60;
                    seconds = elapsedSeconds % 60;
                }
                // For example, 75 seconds gives 1 minute and 15 seconds, so "01:15"; 5 seconds
                // gives "00:05"; the 180-second cap gives "03:00".
                String recordTime = "0" + minutes + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
                // 录屏时长回调
                ScreenRecordManager.notifyStatus(recordTime);
                // 判断是否到录屏时间
                if (elapsedSeconds < 180) {
                    handler.sendEmptyMessageDelayed(110, 1000);
                } else if (elapsedSeconds == 180) {
                    stopRecording("录制已到限定时长");
                    elapsedSeconds = 0;
                }
            } else {
                stopRecording("存储空间不足");
                elapsedSeconds = 0;
            }
        }
        // Every message counts as handled, and a message whose what is not 110 is ignored.
        return true;
    }
}
