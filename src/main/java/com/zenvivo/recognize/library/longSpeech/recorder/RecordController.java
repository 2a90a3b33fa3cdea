/*
 * Drives one long-speech recognition session: start() attaches listeners to CommunicationService,
 * starting the service and retrying every 100 ms while it is absent, then either records from the
 * microphone or takes audio through writeAudio. Recorded audio ends up as files in AudioFileQueue;
 * each decode token sends the file at the head of the queue, and each final result shifts its
 * timestamps by the running audioTimeSum before the next file is sent. Three java.util.Timer tasks
 * cap the recording time, poll for partial results and limit the wait for a final result. Every
 * RecognizeListener call goes through a main-looper Handler.
 */
package com.zenvivo.recognize.library.longSpeech.recorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvivo.recognize.library.longSpeech.RecognizeListener;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;
import com.zenvivo.recognize.library.longSpeech.bean.ResultStatus;
import com.zenvivo.recognize.library.longSpeech.listener.ResultListener;
import com.zenvivo.recognize.library.longSpeech.listener.SessionStateListener;
import com.zenvivo.recognize.library.longSpeech.network.NetworkListener;
import com.zenvivo.recognize.library.longSpeech.network.NetworkManager;
import com.zenvivo.recognize.library.longSpeech.request.RequestSender;
import com.zenvivo.recognize.library.longSpeech.session.CommunicationService;
import com.zenvivo.recognize.library.longSpeech.session.auth.AuthState;
import com.zenvivo.recognize.library.longSpeech.session.status.TokenStateListener;
import com.zenvivo.recognize.library.longSpeech.util.SpeechUtil;
import com.zenvivo.recognize.library.longSpeech.util.JsonParser;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RecordListener so AudioRecorder can report ready files, new segments, raw audio and
 * errors back into this controller.
 */
public class RecordController implements RecordListener {
    /**
     * Message codes for the handler; each one picks the RecognizeListener method that runs and the
     * type that msg.obj is cast to.
     */
    private static final int MsgFinishWithResult = 0;
    private static final int MsgCurrentResult = 1;
    private static final int MsgEndRecord = 2;
    private static final int MsgStartRecord = 3;
    private static final int MsgInternalError = 4;
    private static final int MsgRecognizeError = 8;
    private static final int MsgNetworkTimeOut = 16;
    private static final int MsgElementMuteCheck = 32;
    private static final int MsgAudioData = 64;

    private Context context;
    private RecognizeListener callback;
    private MuteChecker muteChecker;
    private AudioRecorder audioRecorder;
    private AudioFileSender fileSender;
    private final NetworkManager networkMonitor;

    // metadata
    private SpeechConfig speechConfig;
    /**
     * Path returned by AudioFileQueue.dequeue after a result; onTokenReceived uses it to pull that
     * file's stored mute time. It starts empty, so before the first result that lookup uses an
     * empty key.
     */
    private String sessionKey = "";
    private boolean recording;
    private boolean tokenFetched = false;
    /**
     * Static, so it is shared by all controllers; the start() retry and onTokenReceived both read
     * it to drop work left over from a cancelled session.
     */
    public static boolean cancelled;
    /**
     * True records from the microphone; false expects audio through writeAudio and ends the
     * session once one result arrives.
     */
    private boolean directStart = true;

    // timer
    private TimerTask recognizeTask;
    private TimerTask instanceTask;
    private TimerTask timeOutTask;
    /**
     * Each Timer runs tasks on its own thread, and a non-null timer marks its task as running,
     * which the start methods use as a guard.
     */
    private Timer recognizeTimer;
    private Timer instanceTimer;
    private Timer timeOutTimer;

    // result
    private boolean resultReceived = false;
    /**
     * Millisecond offset applied to result timestamps; it grows by each result's "tl" value and by
     * stored mute times, and cancel() resets it.
     */
    private int audioTimeSum = 0;
    //总识别音频时长
    private long totalAudioTime = 0;
    //本次识别开始时间
    private long startTime = 0;
    /**
     * pauseRecord stores when the pause began, and resumeRecord uses it with startTime to work out
     * how much recording time is left.
     */
    private long pauseTime = 0;
    private long disconnectTime = 0;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * posted them; with no callback set, a message is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MsgStartRecord) {
                Logger.info("录音正常开始");
                String recordingFilePath = (String) msg.obj;
                if (callback != null) {
                    callback.onRecordStart(recordingFilePath);
                }
            } else if (what == MsgEndRecord) {
                Logger.info("录音已停止");
                Logger.debug("FinalRecordingFile -> " + audioRecorder.getPcmFile());
                ResultStatus status = (ResultStatus) msg.obj;
                if (callback != null) {
                    callback.onRecordEnd(status.getCode());
                }
            } else if (what == MsgCurrentResult) {
                String content = (String) msg.obj;
                if (callback != null) {
                    callback.onCurrentResult(content);
                }
            } else if (what == MsgNetworkTimeOut) {
                String desc = (String) msg.obj;
                if (callback != null) {
                    callback.onError(-2106, desc);
                }
            } else if (what == MsgElementMuteCheck) {
                // The state was posted as a boxed Integer, which this cast unboxes.
                int state = (int) msg.obj;
                if (callback != null) {
                    callback.onMuteState(state);
                }
            } else if (what == MsgAudioData) {
                byte[] data = (byte[]) msg.obj;
                if (callback != null) {
                    callback.onAudioData(data);
                }
            }
            // The codes are distinct, so at most one of these separate checks matches a given
            // message.
            if (msg.what == MsgInternalError) {
                if (callback != null) {
                    ResultStatus resultStatus = (ResultStatus) msg.obj;
                    callback.onError(resultStatus.getCode(), resultStatus.getMessage());
                }
            }
            if (msg.what == MsgRecognizeError) {
                if (callback != null) {
                    ResultStatus resultStatus = (ResultStatus) msg.obj;
                    callback.onError(resultStatus.getCode(), resultStatus.getMessage());
                }
            }

            if (msg.what == MsgFinishWithResult) {
                if (callback != null) {
                    RecognizeResult2 recognizeResult = (RecognizeResult2) msg.obj;
                    callback.onResult(recognizeResult);
                }
            }
        }
    };
    /**
     * tokenFetched lets only one token request through per session; onResult, onError, cancel,
     * stopRecording and network recovery clear it so the next request goes out.
     */
    private TokenStateListener tokenListener = new TokenStateListener() {
        @Override
        public void requestToken() {
            if (!tokenFetched) {
                tokenFetched = true;
                Logger.debug("mAlreadyGetToken = true;");
                RequestSender.requestToken(
                        speechConfig.getLanguageCode()
                );
            } else {
                Logger.debug("已经调用过 getToken");
            }
        }

        @Override
        public void resetToken() {
            tokenFetched = false;
        }
    };
    private SessionStateListener decodeListener = new SessionStateListener() {
        @Override
        public void onTokenReceived(int code, int timeout) {
            Logger.verbose("获得解码令牌");
            if (cancelled) {
                return;
            }
            // Only the first grant after start() replaces the local recording timeout with the
            // server's value in seconds, so 60 becomes 60000 ms. The old timer must be stopped
            // first, because startTimeOutTask returns early while a timer exists (or once
            // recording has stopped, so a grant after stop() starts none).
            if (!resultReceived) {
                RecordController.this.resultReceived = true;
                if (timeOutTimer != null) {
                    stopTimeOutTask();
                }
                totalAudioTime = timeout * 1000;
                startTimeOutTask(totalAudioTime);
            }

            // remove() takes the stored length out of the map, so each file's mute time is added
            // to audioTimeSum at most once.
            Integer muteTime = AudioFileQueue.getInstance().getMuteTimes().remove(sessionKey);

            if (muteTime != null) {
                Logger.info("MySpeechRecognizer muteTime ->" + muteTime);
                audioTimeSum += muteTime;
                Logger.info("MySpeechRecognizer onResult mAudioTimeSum ->" + audioTimeSum);
            }
            // Every accepted token starts sending the file currently at the head of the queue.
            initFileSender();
        }

        @Override
        public void onStatusChanged(int errCode) {
            // An auth failure (-2101) tears the whole session down before the error is reported;
            // code 2 is only logged.
            if (errCode == -2101) {
                Logger.debug("权限验证未通过");
                cancel();
                postErrorResult(MsgInternalError, errCode, "权限验证未通过");
            } else if (errCode == 2) {
                Logger.debug("获取解码令牌排队中");
            }
        }
    };
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onResult(RecognizeResult2 result) {
            Logger.verbose("识别结果：" + result);
            Logger.info("MySpeechRecognizer onResult mAudioTimeSum ->" + audioTimeSum);
            dealResult(result);
            stopRecognizeTask();
            stopInstanceRequest();
            Logger.verbose("onResult closeSession");
            RequestSender.closeSession(0);
            tokenFetched = false;
            // dealResult runs first, so this result is offset by the sum from the files before it;
            // the session is then closed and tokenFetched cleared so the next file can request its
            // own token.
            sessionKey = AudioFileQueue.getInstance().dequeue(recording);
            // The recorder's file is this result's only when no newer segment waits behind it; a
            // newer one is still to be sent, so then only the finished file goes.
            if (AudioFileQueue.getInstance().isEmpty()) {
                audioRecorder.deleteRecordFiles();
            } else {
                new File(sessionKey).delete();
            }
            for (String key : AudioFileQueue.getInstance().getFileQueue()) {
                Logger.info("剩余文件 -> " + key);
            }
            AuthState.setActive(false);
            continueSending();
        }

        private void dealResult(RecognizeResult2 result2) {
            // The current audioTimeSum is the offset, and only after that does it grow by "tl":
            // with a sum of 5000 and tl 3000, the result is offset by 5000 and reports realTotal
            // 8000.
            String mRealResult = JsonParser.offsetTime(result2.getResult(), audioTimeSum);
            audioTimeSum += JsonParser.getInt(result2.getResult(), "tl");
            mRealResult = JsonParser.putValue(mRealResult, "realTotal", String.valueOf(audioTimeSum));
            Logger.info("MySpeechRecognizer dealResultAndSendMessage realResult ->" + mRealResult);
            result2.setResult(mRealResult);
            Logger.info("MySpeechRecognizer dealResultAndSendMessage mAudioTimeSum ->" + audioTimeSum);
            postMessage(MsgFinishWithResult, result2);
        }

        @Override
        public void onPartialResult(String result) {
            Logger.verbose("当前识别结果：" + result);
            // Partial results use the same offset but do not advance it, because their length is
            // not final.
            postMessage(MsgCurrentResult, JsonParser.offsetTime(result, audioTimeSum));
        }

        // A recognition error stops the upload and closes the session, then continueSending
        // decides whether to move to the next file or stop.
        @Override
        public void onError(int errCode, String errMsg) {
            Logger.debug("onError " + errCode + "   " + errMsg);
            postErrorResult(MsgRecognizeError, errCode, errMsg);
            fileSender.stop();
            RequestSender.closeSession(0);
            tokenFetched = false;

            AuthState.setActive(false);
            stopInstanceRequest();
            continueSending();
        }
    };
    private AudioFileSender.Callback sendListener = new AudioFileSender.Callback() {
        @Override
        public void onComplete() {
            // Polling for partial results stops here only in microphone mode; in writeAudio mode
            // it keeps running until the recording stops. The recognize timer then limits the wait
            // for the final result.
            RequestSender.sendEndPacket();
            if (!AudioFileQueue.getInstance().isPostProcessEnabled()) {
                stopInstanceRequest();
            }
            startRecognizeTask();
        }
    };
    private MuteChecker.MuteListener muteListener = new MuteChecker.MuteListener() {

        // Starts at -1 so the first state is always posted; it lives as long as this controller
        // and is not reset between sessions.
        private int lastState = -1;

        @Override
        public void onTimeout(int state) {
            if (lastState != state) {
                postMessage(MsgElementMuteCheck, state);
                lastState = state;
            }
        }

        @Override
        public void onVoice() {
            if (lastState != 20) {
                postMessage(MsgElementMuteCheck, 20);
                lastState = 20;
            }
        }
    };
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkRestored() {
            // On recovery, the old session is closed and tokenFetched cleared so the next segment
            // gets a fresh token; the recorder is enabled again.
            if (recording) {
                Logger.debug("网络连接恢复");
                RequestSender.closeSession(0);
                AuthState.setActive(false);
                audioRecorder.setMuteState(-1);
                audioRecorder.setEnabled(true);
                tokenFetched = false;
                disconnectTime = 0;
            }
        }

        @Override
        public void onNetworkDisconnected() {
            // Both handlers act only while recording, so a network change after stop() or cancel()
            // has no effect.
            if (recording) {
                Logger.debug("网络连接断开");

                if (disconnectTime == 0) {
                    Logger.info("mNetworkDisconnectedTime = System.currentTimeMillis();");
                    disconnectTime = System.currentTimeMillis();
                }
                audioRecorder.setEnabled(false);
                postErrorResult(MsgRecognizeError, -2007, "网络异常，无法继续识别");
                // Queued files are dropped and the upload stopped, so nothing already recorded is
                // sent after the connection returns.
                AudioFileQueue.getInstance().getFileQueue().clear();
                stopInstanceRequest();
                fileSender.stop();
            }
        }
    };

    public RecordController(Context context) {
        this.context = context;
        muteChecker = new MuteChecker();
        // The same MuteChecker instance is handed to AudioRecorder.
        audioRecorder = new AudioRecorder(context, muteChecker);
        fileSender = new AudioFileSender();
        speechConfig = SpeechConfig.getInstance();
        networkMonitor = NetworkManager.getInstance();
    }


    /**
     * 开始麦克风识别
     */
    public void start() {
        // A session already running is rejected with -2003, and a missing network with -2001,
        // before any state is reset.
        if (recording) {
            postErrorResult(MsgInternalError, -2003, "语音麦克风正忙");
            return;
        }
        boolean networkValid = SpeechUtil.isNetworkAvailable(this.context);
        if (!networkValid) {
            audioRecorder.setEnabled(false);
            postErrorResult(MsgInternalError, -2001, "网络连接不可用");
            return;
        }
        // cancel() clears everything left from an earlier session and sets cancelled, so it is
        // reset to false straight after.
        cancel();
        cancelled = false;
        resultReceived = false;

        // 建立服务连接
        CommunicationService service = CommunicationService.getInstance();
        // With no service yet, this starts it and tries again shortly, until the service is up or
        // the start is cancelled.
        if (service == null) {
            Intent startIntent = new Intent(this.context, CommunicationService.class);
            this.context.startService(startIntent);
            handler.postDelayed(() -> { if (!cancelled) start(); }, 100);
        } else {
            service.setTokenListener(tokenListener);
            service.setSessionStateListener(decodeListener);
            service.setResultListener(resultListener);

            // 启动录音
            audioRecorder.setEnabled(true);
            audioRecorder.setPaused(false);
            recording = true;
            networkMonitor.addListener(networkListener);
            // In microphone mode recording starts at once; in writeAudio mode an empty file is
            // created and the connection opened, and audio arrives later through writeAudio.
            if (directStart) {
                AudioFileQueue.getInstance().setPostProcessEnabled(false);
                startRecording();
            } else {
                audioRecorder.setListener(this);
                audioRecorder.createRecordFile();
                AudioFileQueue.getInstance().setPostProcessEnabled(true);
                connectRecognize();
            }
        }
    }

    /**
     * 停止麦克风识别
     */
    public void stop() {
        if (!recording) {
            Logger.debug("stopRecord return");
            return;
        }
        Logger.debug("stopRecord stopRecording");
        stopRecording();
        // Code 24 marks a stop requested by the caller; the timeout task uses 23.
        postErrorResult(MsgEndRecord, 24, "结束录音"); // 通知UI停止录音
        // With nothing left to recognise, an empty result is posted so the caller still gets
        // onResult.
        if (AudioFileQueue.getInstance().isEmpty()) {
            // 直接返回空结果
            postMessage(MsgFinishWithResult, new RecognizeResult2("", ""));
        }
    }

    /**
     * 取消此次识别
     */
    public void cancel() {
        Logger.debug("取消了本次錄音");
        Logger.verbose("cancelRecord closeSession");
        // Also called by start() and onError; it sets cancelled so a pending start() retry or a
        // late token grant does nothing.
        audioRecorder.stopAudioRecord();
        audioRecorder.deleteRecordFiles();
        AudioFileQueue.getInstance().clearAll();
        fileSender.stop();
        muteChecker.stop();
        stopInstanceRequest();
        stopTimeOutTask();
        stopRecognizeTask();

        // 释放网络资源
        RequestSender.closeSession(0);
        AuthState.setActive(false);

        recording = false;
        tokenFetched = false;
        cancelled = true;

        audioRecorder.setListener(null);
        audioTimeSum = 0;
        totalAudioTime = 0;
        startTime = 0;
        pauseTime = 0;
        disconnectTime = 0;
        networkMonitor.removeListener(networkListener);
    }


    /**
     * 获取录音时的分贝值
     *
     * @return 分贝值
     */
    public double getVolume() {
        return audioRecorder.getVolumeDb();
    }

    /**
     * 设置语音识别回调
     *
     * @param callback 回调
     */
    public void setCallback(RecognizeListener callback) {
        this.callback = callback;
    }

    /**
     * 是否用麦克风录音；不用时由 writeAudio 写入音频，每次识别的结果到来即结束
     *
     * @param enable true-麦克风录音，false-写入音频
     */
    public void setMicrophoneInput(boolean enable) {
        this.directStart = enable;
    }

    /**
     * 写入音频（麦克风关闭时，start 之后）：追加到本次录音文件
     *
     * @param audio  16 kHz 单声道 16 位 PCM
     * @param isLast 最后一段：文件写完，可以整体发送
     */
    public void writeAudio(byte[] audio, boolean isLast) {
        // Ignored in microphone mode and when no session is recording.
        if (directStart || !recording) {
            return;
        }
        audioRecorder.writeToFile(audioRecorder.getPcmFile(), audio.length, audio);
        if (isLast) {
            // Only the last chunk marks the queue ready, so the whole file is treated as complete.
            AudioFileQueue.getInstance().setQueueReady(true);
        }
    }

    /**
     * 开始录音和识别
     */
    private void startRecording() {
        Logger.debug("startRecording");
        recording = true;
        audioRecorder.setListener(this);
        audioRecorder.setMuteState(-1);
        audioRecorder.start();
        startMuteCheck();
        startTime = System.currentTimeMillis();
        //获取设置的录音时长上限
        long delay = speechConfig.getParam("key_speech_timeout") * 1000;
        //倒计时delay毫秒钟执行 stopRecording
        totalAudioTime = delay;
        Logger.debug("mCurrTotalAudioTime -> " + totalAudioTime);
        Logger.debug("delay -> " + delay);
        startTimeOutTask(delay);
        // Clears any result-wait timer left over, since that timer is only restarted when sending
        // completes or recording stops.
        stopRecognizeTask();
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // May run on the timeout Timer's thread, because the timeout task calls it directly.
        Logger.debug("stopRecording");
        recording = false;
        AudioFileQueue.getInstance().setQueueReady(true);
        muteChecker.stop();
        audioRecorder.stopAudioRecord();
        fileSender.setRealTime(false);
        muteChecker.setSuspended(false);
        stopInstanceRequest();
        stopTimeOutTask();
        // Recording has ended, so waiting for the final result of a queued file is now bounded by
        // the recognition timeout.
        if (!AudioFileQueue.getInstance().isEmpty()) {
            startRecognizeTask();
        }
        tokenFetched = false;
        // Detaching the listener stops AudioRecorder from reporting new segments or audio data to
        // this controller.
        audioRecorder.setListener(null);
        networkMonitor.removeListener(networkListener);
    }

    private synchronized void startInstanceRequest() {
        if (null != instanceTimer) {
            Logger.debug("startInstanceRequest return");
            return;
        }
        // A mode of 0 or less turns polling off; with mode 2, a result request goes out at once
        // and then every 2000 ms.
        if (speechConfig.getMode() > 0 && recording) {
            Logger.debug("请求当前识别结果");
            instanceTimer = new Timer();
            instanceTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug("startInstanceRequest 请求当前识别结果");
                    RequestSender.requestResult();
                }
            };

            long modeDelay = speechConfig.getMode() * 1000;
            instanceTimer.scheduleAtFixedRate(instanceTask, 0, modeDelay);
        }
    }

    private synchronized void startTimeOutTask(long delay) {
        if (null != timeOutTimer) {
            Logger.debug("startTimeOutTask return");
            return;
        }
        // No timer is started after cancel() or once recording has stopped.
        if (cancelled || !recording) {
            return;
        }
        Logger.debug("录音超时检测");
        timeOutTimer = new Timer();
        timeOutTask = new TimerTask() {
            @Override
            public void run() {
                Logger.debug("录音超时检测 stopRecording");
                // When the limit runs out, recording is stopped and an end with code 23 is posted;
                // if no decode token ever came, -2107 follows.
                stopRecording();
                postErrorResult(MsgEndRecord, 23, "结束录音");
                if (!resultReceived) {
                    postErrorResult(MsgInternalError, -2107, "转写服务异常，请稍后再试");
                }
            }
        };
        Logger.debug("startTimeOutTask -> " + delay);
        timeOutTimer.schedule(timeOutTask, delay);
    }

    private synchronized void startRecognizeTask() {
        if (null != recognizeTimer) { //已经开始了就不再启动了
            Logger.debug("startRecognizeTask return");
            return;
        }
        // When the service reports state 4 for index 0, no result-wait timer is started.
        if (CommunicationService.getInstance() != null && CommunicationService.getInstance().getState(0) == 4) {
            AudioFileQueue.getInstance().size();
        } else {
            recognizeTimer = new Timer();
            recognizeTask = new TimerTask() {
                @Override
                public void run() {
                    // The client sees this as onError with -2106, and the timer clears itself so
                    // it can be started again.
                    postMessage(MsgNetworkTimeOut, "网络请求超时");
                    stopRecognizeTask();
                }
            };
            // With getTimeoutSeconds 10, the wait for a result is capped at 10000 ms.
            int delay = speechConfig.getTimeoutSeconds() * 1000;
            Logger.debug("识别超时检测 -> " + delay);
            recognizeTimer.schedule(recognizeTask, delay);
        }
    }

    /**
     * Each stop method cancels its task and timer and nulls both, which lets the matching start
     * method create a new timer; synchronized because timer threads call into them.
     */
    private synchronized void stopInstanceRequest() {
        if (instanceTask != null) {
            Logger.debug("停止请求当前识别结果");
            instanceTask.cancel();
            instanceTask = null;
        }
        if (instanceTimer != null) {
            instanceTimer.cancel();
            instanceTimer = null;
        }
    }

    private synchronized void stopTimeOutTask() {
        if (timeOutTask != null) {
            Logger.debug("mTimeOutTask.scheduledExecutionTime(); -> " + timeOutTask.scheduledExecutionTime());
            Logger.debug("停止检测录音超时");
            timeOutTask.cancel();
            timeOutTask = null;
        }
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }

    private synchronized void stopRecognizeTask() {
        if (recognizeTask != null) {
            Logger.debug("停止检测识别超时");
            recognizeTask.cancel();
            recognizeTask = null;
        }
        if (recognizeTimer != null) {
            recognizeTimer.cancel();
            recognizeTimer = null;
        }
    }

    private void initFileSender() {
        // Always takes the head file without removing it; onResult removes it with dequeue once
        // that file's result arrives.
        fileSender.setFile(new File(AudioFileQueue.getInstance().peekFile()));
        fileSender.setListener(sendListener);
        // Files sent after recording has stopped get false here.
        fileSender.setRealTime(recording);
        fileSender.start();
        startInstanceRequest();
    }

    private void startMuteCheck() {
        // With VAD turned off, no listener is set and mute states are never posted.
        if (speechConfig.isVadEnabled()) {
            muteChecker.setListener(muteListener);
            muteChecker.setSuspended(recording);
            muteChecker.start();
        }
    }

    private void postErrorResult(int tag, int code, String msg) {
        ResultStatus status = new ResultStatus();
        status.setCode(code);
        status.setMessage(msg);
        postMessage(tag, status);
    }

    private void postMessage(int what, Object data) {
        // Posting through the handler lets timer threads and service callbacks reach the listener
        // on the main thread.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void continueSending() {
        // In writeAudio mode one result ends the session; in microphone mode a paused recorder
        // waits, and otherwise the next queued file gets a new connection.
        if (AudioFileQueue.getInstance().isPostProcessEnabled()) {
            Logger.info("continueSendAudioData stopRecording -> " + AudioFileQueue.getInstance().isPostProcessEnabled());
            stopRecording();
        } else if (audioRecorder.isPaused()) {
            return;
        } else {
            Logger.info("continueSendAudioData initConnection");
            Logger.info("AudioDataQueue.getInstance().size() -> " + AudioFileQueue.getInstance().size());
            if (AudioFileQueue.getInstance().size() > 0) {
                connectRecognize();
            }
        }
    }

    @Override
    public void onFileReady(String mRecordingFile) {
        // Reaches the client as onRecordStart with the file path.
        postMessage(MsgStartRecord, mRecordingFile);
    }

    @Override
    public void onNewRecordFile() {
        Logger.info("onAudioWriteStart initConnection");
        // Each new segment file from the recorder opens a service connection, which leads to a
        // token request and then an upload.
        connectRecognize();
    }

    @Override
    public void onAudioData(byte[] buffer) {
        postMessage(MsgAudioData, buffer);
    }

    private void connectRecognize() {
        Intent connectIntent = new Intent(this.context, CommunicationService.class);
        connectIntent.putExtra(
                "connect_recognize_key", "connect_recognize_flag"
        );
        // The extra tells the already running service to open a recognition connection.
        this.context.startService(connectIntent);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // A recorder error ends the whole session before the error is reported.
        cancel();
        postErrorResult(MsgRecognizeError, errCode, errMsg);
        audioRecorder.setListener(null);
    }

    public void pauseRecord() {
        if (!this.recording) {
            Logger.debug("pauseRecord return");
            return;
        }
        Logger.debug("pauseRecord");
        audioRecorder.setPaused(true);
        audioRecorder.setMuteState(-1);
        // The recording-time limit stops while paused; resumeRecord restarts it with the time that
        // was left.
        stopTimeOutTask();
        pauseTime = System.currentTimeMillis();
        // Marking the queue ready lets the audio recorded so far be sent while paused.
        AudioFileQueue.getInstance().setQueueReady(true);
    }

    public void resumeRecord() {
        if (!this.recording) {
            Logger.debug("resumeRecord return");
            return;
        }
        boolean paused = audioRecorder.isPaused();
        if (paused) {
            Logger.debug("resumeRecord");
            audioRecorder.setPaused(false);
            // With 60000 ms total, a start at t=0 and a pause at t=20000, 40000 ms remain; that
            // becomes the new total and startTime moves to now, so paused time is not counted.
            long delay = totalAudioTime - (pauseTime - startTime);
            Logger.debug("delay -> " + delay);
            Logger.debug("mCurrTotalAudioTime -> " + totalAudioTime);
            startTimeOutTask(delay);
            startTime = System.currentTimeMillis();
            totalAudioTime = delay;
        }
    }
}
