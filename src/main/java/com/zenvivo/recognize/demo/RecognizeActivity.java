/*
 * Combines long-form speech recognition with text-to-speech playback on one screen. onCreate runs
 * three steps in order: find the views, attach the listeners, then set up the speech parts.
 * Recognition goes through the LongSpeechClient instance, and playback calls NetworkSender's
 * static methods directly. The play button's icon is chosen by asking NetworkSender whether it is
 * playing or paused. RecognizeResult and DataBean are plain getter/setter holders for a result
 * made of segments.
 */
package com.zenvivo.recognize.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.middleware.NetworkSender;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;

import java.util.List;

public class RecognizeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in initTts. It must be set before any of the start, stop or cancel buttons is
     * pressed, or onClick dereferences null.
     */
    private LongSpeechClient recognizer;
    private TextView msgView;
    private EditText contentEdit;
    private ImageButton ttsButton;
    private ScrollView msgScroll;
    /**
     * Holds the pitch, volume, speed, mode and style that are passed to every speak call. Changes
     * made through applyVoice apply from the next speak call onward.
     */
    private SpeechParams ttsParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This order matters: initListeners calls ttsButton.setOnClickListener, and ttsButton is
        // only assigned in initViews.
        initViews();
        initListeners();
        initTts();
    }

    private void initViews() {
        msgView = findViewById(R.id.tv_msg);
        contentEdit = findViewById(R.id.et_content);
        ttsButton = findViewById(R.id.ibtn_start_tts);
        // Puts the cursor after any text already in the field, so typing continues from its end.
        contentEdit.setSelection(contentEdit.getText().length());
        msgScroll = findViewById(R.id.scrollMsg);
    }

    private void initListeners() {
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        ttsButton.setOnClickListener(this);
        findViewById(R.id.ibtn_stop_tts).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_read_group)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Pitch reaches NetworkSender only through speak. The voice is updated
                        // first, then playback is stopped and the icon reset, so the next play
                        // press takes the speak branch with the new pitch.
                        applyVoice(checkedId);
                        stopTts();
                    }
                });
    }

    /**
     * Configures the shared SpeechConfig instance used for recognition. The timeout key, language,
     * VAD flag and auto-stop flag are set here.
     */
    private void initRecognizer() {
        SpeechConfig speechConfig = SpeechConfig.getInstance();
        speechConfig.setParam("key_speech_timeout", 60);
        speechConfig.setLanguage("zh_cn");
        speechConfig.setVadEnabled(true);
        speechConfig.setAutoStop(false);
    }

    private void applyVoice(int checkedId) {
        // The girl radio button gives pitch 1, and any other checked id gives pitch 0, the same
        // value initSynthesisParams starts with.
        if (checkedId == R.id.rb_read_by_girl) {
            ttsParams.setPitch(1);
        } else {
            ttsParams.setPitch(0);
        }
    }

    private void initTts() {
        initSynthesisParams();
        // The logging listener is registered on NetworkSender directly, so this screen logs no
        // synthesis time.
        NetworkSender.setListener(new SynthesizeLogListener());
        recognizer = LongSpeechClient.getInstance(this);
        // SpeechConfig is configured after the client instance has been fetched, but before any
        // start call from the buttons.
        initRecognizer();
    }

    private void initSynthesisParams() {
        // A new SpeechParams is created on each call. applyVoice then edits this same object in
        // place.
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
            case R.id.btn_cancel:
                recognizer.resume();
                break;
            case R.id.btn_start:
                recognizer.start();
                break;
            case R.id.btn_stop:
                recognizer.pause();
                break;
            case R.id.ibtn_start_tts:
                toggleTts();
                break;
            case R.id.ibtn_stop_tts:
                stopTts();
                break;
        }
    }

    /**
     * Three cases are decided by NetworkSender's state. If it is playing, playback pauses and the
     * play icon shows. If it is paused, playback resumes and the pause icon shows. Otherwise, the
     * current text is spoken with ttsParams. The icon is set before the playback call, so it shows
     * the state being requested.
     */
    private void toggleTts() {
        if (NetworkSender.isPlaying()) {
            ttsButton.setImageResource(R.drawable.ic_play_arrow);
            NetworkSender.pause();
        } else if (NetworkSender.isPaused()) {
            ttsButton.setImageResource(R.drawable.ic_pause);
            NetworkSender.resume();
        } else {
            ttsButton.setImageResource(R.drawable.ic_pause);
            NetworkSender.speak(this, contentEdit.getText().toString(), ttsParams);
        }
    }

    private void stopTts() {
        // The play icon is restored whether or not anything was playing.
        ttsButton.setImageResource(R.drawable.ic_play_arrow);
        NetworkSender.stop();
    }

    /**
     * Plain data holder with tl, type and a list of DataBean segments. Each segment has the int
     * fields bg and ed and its text.
     */
    public static class RecognizeResult implements ProguardFree {

        private int tl;
        private String type;
        private List<DataBean> data;

        public int getTl() {
            return tl;
        }

        public void setTl(int tl) {
            this.tl = tl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean implements ProguardFree {

            private int bg;
            private int ed;
            private String text;

            public int getBg() {
                return bg;
            }

            public void setBg(int bg) {
                this.bg = bg;
            }

            public int getEd() {
                return ed;
            }

            public void setEd(int ed) {
                this.ed = ed;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * Each playback event only writes a debug line under the tag "SynthesizeDemo". onError logs
     * the message and drops the numeric code.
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
