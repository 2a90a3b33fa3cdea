/*
 * Plays back a recorded interview answer at the page's request. The JSON payload is parsed into a
 * ReplayBean, turned into an ArchiveQuery and sent to a fresh RxInterviewArchivist. When an
 * AnswerArchive arrives, action 0 starts new playback from the cursor, action 1 pauses and action
 * 2 resumes. The MediaPlayer lives in a static field shared by every instance, while the pause
 * flag belongs to each instance. Outcomes are reported through ActionLogger, and the page gets its
 * callback only when an archive is delivered.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers.special;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.lifecycle.LifecycleObserver;

import com.blankj.utilcode.util.ToastUtils;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.autointerview.archive.ArchiveQuery;
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive;
import com.zenvivo.xcs.client.autointerview.archive.RxArchivist;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.utils.AudioUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：回放录音服务
 */
public class RePlayInterviewRecord extends JavaScriptInterfaceAdapter implements LifecycleObserver {

    private static final String TAG = "RePlayInterviewRecord";

    /**
     * Replaced with a new archivist on every message.
     */
    private RxArchivist archivist = null;


    public RePlayInterviewRecord(NativeInterfaceBridge bridge, String currentUrl) {
        super(bridge, currentUrl);
    }

    @Override
    protected void onEventAction0(final H5Message h5Message) {
        // problemId and playType must be present, and problemId must be numeric after trimming;
        // otherwise trim() or Long.valueOf throws before any query is made.
        final ReplayBean bean = GSON.fromJson(h5Message.getData(), ReplayBean.class);
        AppLogger.logDebug(TAG, "RePlayInterviewRecord message >>> " + h5Message.getData() + " [thread=" + Thread.currentThread().getId() + "]");
        ArchiveQuery archiveQuery = new ArchiveQuery();
        archiveQuery.setProblemId(Long.valueOf(bean.getProblemId().trim()));
        // Matching is done after trimming, so " answer " selects type 2 and "question" selects
        // type 1. Any other value returns without querying, including "question_then_answer".
        if (bean.getPlayType().trim().equals(PLAY_TYPE_ANSWER)) {
            archiveQuery.setType(2);
        } else if (bean.getPlayType().trim().equals(PLAY_TYPE_QUESTION)) {
            ToastUtils.showLong("暂不提供此功能");
            archiveQuery.setType(1);
        } else {
            ToastUtils.showLong("暂不提供此功能");
            AppLogger.logDebug(TAG, "play type unknown:" + bean.getPlayType());
            return;
        }
        // The company id is fixed at "-1"; the report id comes from the page.
        final HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("companyId", "-1");
        extraInfo.put("reportId", bean.getReportId());
        archivist = new RxInterviewArchivist(extraInfo);
        archiveQuery.setProblemId(Long.valueOf(bean.getProblemId().trim()));
        archivist
                .getArchive(archiveQuery)
                .subscribe(archive -> {
                    AppLogger.logDebug(TAG, "get Success");
                    if (archive instanceof AnswerArchive) {
                        AnswerArchive answerArchive = (AnswerArchive) archive;
                        // The duration is read before the action is checked, so every report
                        // carries it.
                        int time = AudioUtils.getAudioDuration(answerArchive.getAnswerContentsPath());
                        Map<String, String> extraMsg = new HashMap<>();
                        extraMsg.put("reportId", bean.getReportId());
                        extraMsg.put("problemId", archive.getProblemId() + "");
                        extraMsg.put("duration", time + "");
                        extraMsg.put("cursor", bean.getPlayCursor() + "");
                        // "start" stays in place unless a pause or resume actually changes state.
                        // A pause sent while nothing is playing still reports "start".
                        extraMsg.put("action", "start");
                        // Action codes other than 0, 1 and 2 change nothing, but they are still
                        // logged and answered.
                        if (bean.getAction() != 0) {
                            if (bean.getAction() == ACTION_PAUSE && MEDIA_PLAYER != null && MEDIA_PLAYER.isPlaying()) {
                                if (!isPause) {
                                    MEDIA_PLAYER.pause();
                                    isPause = true;
                                    extraMsg.put("action", "pause");
                                }
                            } else if (bean.getAction() == ACTION_RESTART && MEDIA_PLAYER != null && isPause) {
                                extraMsg.put("action", "resume");
                                MEDIA_PLAYER.start();
                                isPause = false;
                            }
                        } else {
                            // Any existing shared player is released before a new one is built.
                            prepareMediaPlayer();
                            playAnswer(answerArchive, bean.getPlayCursor());
                        }
                        ActionLogger.reportPageShowWithExtra(ActionCatalog.reportAudioOperation, extraMsg);

                    } else if (archive instanceof QuestionArchive) {
                        playQuestion((QuestionArchive) archive);
                    }
                    // The page gets an empty-object reply for any delivered archive, whichever
                    // branch ran.
                    onActionCallBack(new Object(), h5Message);
                }, error -> {
                    // On failure the raw problemId string is logged, the duration field carries a
                    // marker text, and the page receives no callback.
                    Map<String, String> extraMsg = new HashMap<>();
                    extraMsg.put("reportId", bean.getReportId());
                    extraMsg.put("problemId", bean.getProblemId());
                    extraMsg.put("cursor", bean.getPlayCursor() + "");
                    extraMsg.put("duration", "answer audio file miss");
                    ActionLogger.reportPageShowWithExtra(ActionCatalog.reportAudioOperation, extraMsg);

                    ToastUtils.showLong("音频缓存已被删除，无法播放");
                    AppLogger.logWarn(TAG, error);
                });
    }

    /**
     * Static, so one player is shared across all instances; it is null when nothing is loaded.
     */
    private static MediaPlayer MEDIA_PLAYER;

    private static final String PLAY_TYPE_QUESTION_THEN_ANSWER = "question_then_answer";
    private static final String PLAY_TYPE_QUESTION = "question";
    private static final String PLAY_TYPE_ANSWER = "answer";
    /**
     * Action 0, the default, means start fresh playback.
     */
    private static final int ACTION_PAUSE = 1;
    private static final int ACTION_RESTART = 2;

    /**
     * True only after this instance paused the player; playAnswer resets it when playback starts.
     */
    private boolean isPause = false;

    /**
     * Leaves the field null so that playAnswer always creates a new player.
     */
    private void prepareMediaPlayer() {
        if (MEDIA_PLAYER != null) {
            MEDIA_PLAYER.stop();
            MEDIA_PLAYER.release();
            MEDIA_PLAYER = null;
            AppLogger.logDebug(TAG, "MEDIA_PLAYER release success.");
        }
    }

    /**
     * PCM recordings are converted to WAV first; if conversion or file setup throws, the error is
     * logged and nothing plays.
     */
    private void playAnswer(AnswerArchive answerArchive, float cursor) {
        final String answerPath = answerArchive.getAnswerContentsPath();
        AppLogger.logDebug(TAG, "playAnswer [thread=" + Thread.currentThread().getId() + "]" + answerPath);

        File file;
        try {
            if ("pcm".equalsIgnoreCase(com.blankj.utilcode.util.FileUtils.getFileExtension(answerPath))) {
                String wavPath = AudioUtils.convertToWav(answerPath);
                file = new File(wavPath);
            } else {
                file = new File(answerPath);
            }
        } catch (Exception e) {
            AppLogger.logWarn(TAG, e);
            return;
        }

        MEDIA_PLAYER = new MediaPlayer();
        try {
            MEDIA_PLAYER.reset();
            MEDIA_PLAYER.setDataSource(file.getAbsolutePath());
            MEDIA_PLAYER.setAudioStreamType(AudioManager.STREAM_MUSIC);
            MEDIA_PLAYER.prepare();
        } catch (IOException e) {
            AppLogger.logWarn(TAG, e);
            return;
        }

        int duration = AudioUtils.getAudioDuration(answerPath);

        // A cursor beyond the reported duration stops here, after prepare and before start. A
        // negative cursor is clamped to 0.
        if (cursor > duration) {
            AppLogger.logError(TAG, "play Answer:%s  \uFF0C duration:" + duration + "but cursor:" + cursor + "answerArchive = " + answerArchive);
            return;
        } else if (cursor < 0) {
            cursor = 0;
        }

        if (cursor != 0) {
            // The cursor is in seconds and seekTo takes milliseconds, so a cursor of 12.5 seeks to
            // 12500.
            MEDIA_PLAYER.seekTo((int) (cursor * 1000));
        }

        MEDIA_PLAYER.start();
        isPause = false;

        // On completion the shared player is released and cleared, so later pause or resume
        // requests find null and do nothing.
        MEDIA_PLAYER.setOnCompletionListener(mp -> {
            AppLogger.logDebug(TAG, answerPath + " >>> finish.");
            MEDIA_PLAYER.stop();
            MEDIA_PLAYER.release();
            MEDIA_PLAYER = null;
        });
    }

    private void playQuestion(QuestionArchive questionArchive) {

    }

    /**
     * Releases the shared player whichever instance created it; isPause is left as it was.
     */
    public void onPagePaused() {
        if (MEDIA_PLAYER != null) {
            MEDIA_PLAYER.stop();
            MEDIA_PLAYER.release();
            MEDIA_PLAYER = null;
        }
    }

    /**
     * Filled by Gson from the page's JSON, with field names serving as the keys.
     */
    public static class ReplayBean implements ProguardFree {

        /**
         * 0 starts playback, 1 pauses and 2 resumes, matching ACTION_PAUSE and ACTION_RESTART.
         */
        private int action;

        /**
         * 播放游标(秒)
         */
        private float cursor = 0f;

        /**
         * 报告id
         */
        private String reportId;

        /**
         * 问题id
         */
        private String problemId;
        /**
         * 播放内容类型
         */
        private String playType;

        public int getAction() {
            return action;
        }

        public float getPlayCursor() {
            return this.cursor;
        }

        public String getReportId() {
            return this.reportId;
        }

        public String getProblemId() {
            return this.problemId;
        }

        public String getPlayType() {
            return this.playType;
        }
    }
}
