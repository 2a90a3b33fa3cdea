/*
 * Plays text-to-speech from an edit field, using the same flow as the playback half of
 * RecognizeActivity. Every playback call goes through TtsHelper rather than NetworkSender. Because
 * of that, speak records the text and start time, and the wrapped listener logs how long synthesis
 * took before onStart reaches this screen's logger. The ttsParams object is created once and
 * changed in place by the voice radio group.
 */
package com.zenvivo.recognize.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;

/**
 * @description 语音合成Demo
 */
public class SynthesizeActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private ImageButton ttsButton;

    /**
     * Shared by applyVoice and every speak call. A pitch change only reaches TtsHelper on the next
     * speak.
     */
    private SpeechParams ttsParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synthesis_activity_main);
        // initViews must run first, because initListeners uses the ttsButton field that it
        // assigns.
        initViews();
        initListeners();
        initSynthesizer();
    }

    private void initViews() {
        contentEdit = findViewById(R.id.et_content);
        ttsButton = findViewById(R.id.ibtn_start_tts);
        // Places the cursor at the end of any preset text.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    private void initListeners() {
        ttsButton.setOnClickListener(this);
        findViewById(R.id.ibtn_stop_tts).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_read_group)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The voice is updated, then playback is stopped and the icon reset to
                        // play, so the next play press calls speak with the new pitch.
                        applyVoice(checkedId);
                        stopTts();
                    }
                });
    }

    private void applyVoice(int checkedId) {
        // The girl button gives pitch 1, and any other checked id gives pitch 0.
        if (checkedId == R.id.rb_read_by_girl) {
            ttsParams.setPitch(1);
        } else {
            ttsParams.setPitch(0);
        }
    }

    private void initSynthesizer() {
        initSynthesisParams();
        // TtsHelper wraps this listener, so it is called only after the timing line has been
        // logged on start.
        TtsHelper.setListener(new SynthesizeLogListener());
    }

    private void initSynthesisParams() {
        // The defaults are pitch 0, volume 50, speed 100, mode 0 and style 0. Pitch 0 is also what
        // applyVoice sets for any button other than the girl one.
        ttsParams = new SpeechParams();
        ttsParams.setPitch(0);
        ttsParams.setVolume(50);
        ttsParams.setSpeed(100);
        ttsParams.setMode(0);
        ttsParams.setStyle(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_start_tts:
                toggleTts();
                break;
            case R.id.ibtn_stop_tts:
                stopTts();
                break;
        }
    }

    /**
     * TtsHelper.pausePlayback pauses NetworkSender and resumePlayback resumes it. The icons follow
     * the real NetworkSender state.
     */
    private void toggleTts() {
        if (TtsHelper.isPlaying()) {
            ttsButton.setImageResource(R.drawable.ic_play_arrow);
            TtsHelper.pausePlayback();
        } else if (TtsHelper.isPaused()) {
            ttsButton.setImageResource(R.drawable.ic_pause);
            TtsHelper.resumePlayback();
        } else {
            ttsButton.setImageResource(R.drawable.ic_pause);
            // TtsHelper.speak stores this text and the current time before synthesis starts. Its
            // listener reads both back on onStart to log the elapsed time.
            TtsHelper.speak(this, contentEdit.getText().toString(), ttsParams);
        }
    }

    private void stopTts() {
        // The icon is reset whether or not anything was playing.
        ttsButton.setImageResource(R.drawable.ic_play_arrow);
        TtsHelper.stopPlayback();
    }

    /**
     * Only logs each playback event under "SynthesizeDemo". onError keeps the message but not the
     * code.
     */
    private class SynthesizeLogListener implements SynthesizeListener {
        @Override
        public void onStart() {
            AppLogger.logDebug("SynthesizeDemo", "播放开始");
        }

        @Override
        public void onPause() {
            AppLogger.logDebug("SynthesizeDemo", "播放暂停");

        }

        @Override
        public void onResume() {
            AppLogger.logDebug("SynthesizeDemo", "播放继续");

        }

        @Override
        public void onStop() {
            AppLogger.logDebug("SynthesizeDemo", "播放完成");

        }

        @Override
        public void onComplete() {
            AppLogger.logDebug("SynthesizeDemo", "播放停止");

        }

        @Override
        public void onError(int code, String msg) {
            AppLogger.logDebug("SynthesizeDemo", "错误信息：" + msg);

        }
    }
}
