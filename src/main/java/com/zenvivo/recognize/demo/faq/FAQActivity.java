/*
 * A voice question-and-answer screen that alternates speech playback with long speech recognition.
 * initSpeech builds the synthesis parameters, a play listener and the recognizer with one hot
 * word. When playback starts the recognizer stops, and when playback completes it starts again, so
 * listening happens only between spoken prompts. RecognizeListener shows partial results after
 * accumulatedText and appends final ones to both the display and answerBuilder. Tapping the
 * next-answer button stops recognition and sets waitingForAnswer; the next onResult then builds an
 * answer request from answerBuilder and lastQuestion and clears the flag. ResultHolder is the Gson
 * shape used to read the recognizer's JSON.
 */
package com.zenvivo.recognize.demo.faq;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivo.recognize.demo.RecognizeActivity;
import com.zenvivo.recognize.library.longSpeech.HotWordListener;
import com.zenvivo.recognize.library.longSpeech.LongSpeechConfig;
import com.zenvivo.recognize.library.longSpeech.LongSpeechListener;
import com.zenvivo.recognize.library.longSpeech.LongSpeechRecognizer;
import com.zenvivo.recognize.library.longSpeech.bean.HotWordResult;
import com.zenvivo.recognize.library.longSpeech.bean.SpeechResult;
import com.zenvivo.synthesize.library.PlayListener;
import com.zenvivo.synthesize.library.bean.SynthesizeParams;
import com.zenvivo.synthesize.library.middleware.SynthesizerCore;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.sockets.message.interview.AskQuestionReq;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends AppCompatActivity {
    @BindView(R.id.tvAQ)
    TextView tvAQ;
    @BindView(R.id.btStartAnswer)
    Button btStartAnswer;
    @BindView(R.id.btNextAnswer)
    Button btNextAnswer;
    private LongSpeechRecognizer speechRecognizer;
    Handler handler = new Handler();

    /**
     * The question the current answer belongs to; the next-answer button does nothing while it is
     * null, and submitAnswer reads its ex_data for the job and problem ids.
     */
    AskQuestionReq.AskQuestionResp lastQuestion = null;
    /**
     * Text of the current answer only, without the question text shown in tvAQ; reset in
     * onStartOfSpeech and extended in onResult.
     */
    StringBuilder answerBuilder = new StringBuilder();
    int counter = 0;
    String tag = "FAQActivity";
    private SynthesizeParams synthesisParams;
    /**
     * Set only after a next-answer click with a non-null lastQuestion, and cleared by the first
     * onResult that follows, whether or not that result carries text.
     */
    private boolean waitingForAnswer = false;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        initSpeech();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Both buttons are bound to this one method, so the clicked view's id decides the branch.
        switch (view.getId()) {
            case R.id.btStartAnswer:
                AskQuestionReq askQuestionReq = new AskQuestionReq();
                break;
            case R.id.btNextAnswer:
                if (lastQuestion == null) {
                    return;
                }
                // Stopping ends the current recording; the flag makes the next onResult submit the
                // answer after it has appended any final text.
                speechRecognizer.stop();
                waitingForAnswer = true;
                break;
        }
    }

    /**
     * Dereferences lastQuestion without a check; this relies on waitingForAnswer being set only
     * when lastQuestion is non-null.
     */
    private void submitAnswer() {
        AskQuestionReq askQuestionReq = new AskQuestionReq();
        askQuestionReq.setAnswer(answerBuilder.toString());
        askQuestionReq.setJobid(lastQuestion.getEx_data().getJobid());
        askQuestionReq.setProblem_id(lastQuestion.getEx_data().getProblemId());
    }

    private void initSpeech() {
        configureSynthesizer();
        // The play listener is what couples playback to recognition (stop on start, start on
        // complete).
        SynthesizerCore.setPlayListener(new SynthesizeListener());
        speechRecognizer = LongSpeechRecognizer.getInstance(this);
        speechRecognizer.setListener(new RecognizeListener());
        ArrayList<String> hotwords = new ArrayList<>();
        // Registers a single hot word, the spoken phrase for "next question"; the hot word
        // listener below only logs query, update and error callbacks.
        hotwords.add("下一题");
        speechRecognizer.setHotWords(hotwords);
        speechRecognizer.setHotWordListener(new HotWordListener() {
            @Override
            public void onQueryHotWord(HotWordResult result) {
                AppLogger.log(tag, "onQueryHotWord:" + result);
            }

            @Override
            public void onUpdateHotWord(HotWordResult result) {
                AppLogger.log(tag, "onUpdateHotWord:" + result);
            }

            @Override
            public void onHotWordError(int code, String message) {
                AppLogger.log(tag, "onHotWordError:i:" + code + "s:" + message);
            }
        });
        configureRecognizer();
    }

    private void configureRecognizer() {
        LongSpeechConfig config = LongSpeechConfig.getInstance();
        config.setParam("key_speech_timeout", 60);
        config.setLanguage("zh_cn");
        config.setPunctuationEnabled(true);
        config.setDebugEnabled(false);
    }

    private void configureSynthesizer() {
        synthesisParams = new SynthesizeParams();
        synthesisParams.setSpeaker(0x0);
        synthesisParams.setSpeed(50);
        synthesisParams.setVolume(100);
        synthesisParams.setPitch(0);
        synthesisParams.setStyle(0);
    }

    private class RecognizeListener implements LongSpeechListener {
        /**
         * The display text at the start of this recording plus every final segment so far; partial
         * results are drawn after it but never stored in it.
         */
        String accumulatedText = "";

        @Override
        public void onStartOfSpeech(String speechId) {
            AppLogger.log(tag, "onStartOfSpeech:" + speechId);
            // Called once a recording (each start after a question is read), so each answer starts
            // empty; the segments of one answer all append to it in onResult.
            answerBuilder = new StringBuilder();
            // Puts the new answer on its own line, then snapshots the display as the base that
            // partial and final results are appended to.
            tvAQ.setText(tvAQ.getText().toString() + "\n");
            accumulatedText = tvAQ.getText().toString();
        }

        @Override
        public void onCurrentResult(String json) {
            AppLogger.log(tag, Thread.currentThread() + ":onCurrentResult:" + json);
            // Gson returns null for empty input, in which case the callback leaves the display
            // unchanged.
            ResultHolder resultHolder = gson.fromJson(json, ResultHolder.class);
            if (resultHolder == null) {
                return;
            }
            StringBuilder result = new StringBuilder();
            for (RecognizeActivity.RecognizeResult.DataBean dataBean : resultHolder.getDataBeans()) {
                result.append(dataBean.getText());
            }
            // Each partial result replaces the previous partial one: with base "Q\n" and partials
            // "今天" then "今天天气", the screen ends at "Q\n今天天气".
            tvAQ.setText(accumulatedText + result.toString());
        }

        @Override
        public void onResult(SpeechResult speechResult) {
            AppLogger.log(tag, "onResult:" + speechResult);
            ResultHolder result = gson.fromJson(speechResult.getJson(), ResultHolder.class);
            // Even a result with no parsable JSON still completes a pending submit, so the answer
            // built so far is sent once after the stop.
            if (result == null) {
                if (waitingForAnswer) {
                    submitAnswer();
                    waitingForAnswer = false;
                }
                return;
            }
            StringBuilder resultText = new StringBuilder();
            for (RecognizeActivity.RecognizeResult.DataBean dataBean : result.getDataBeans()) {
                resultText.append(dataBean.getText());
            }
            // A final segment is committed to both the display base and the answer, so later
            // partial results are drawn after it.
            accumulatedText = accumulatedText + resultText.toString();
            tvAQ.setText(accumulatedText);
            answerBuilder.append(resultText);
            if (waitingForAnswer) {
                submitAnswer();
                waitingForAnswer = false;
            }
        }

        @Override
        public void onError(int code, String message) {
            AppLogger.log(tag, "RecoginzeListenner onError:" + message);
        }

        @Override
        public void onEndOfSpeech(int reason) {

        }

        @Override
        public void onVolumeChanged(int volume) {

        }
    }

    private class SynthesizeListener implements PlayListener {
        @Override
        public void onPlayStart() {
            AppLogger.log(tag, "播放开始");
            // Stopping on playback start keeps the spoken prompt from being transcribed as part of
            // the answer.
            speechRecognizer.stop();
        }

        @Override
        public void onPlayPause() {
            AppLogger.log(tag, "播放暂停");
        }

        @Override
        public void onPlayResume() {
            AppLogger.log(tag, "播放继续");
        }

        @Override
        public void onPlayComplete() {
            AppLogger.log(tag, "播放完成");
            // Restarts listening once the prompt has finished, which begins a fresh answer.
            speechRecognizer.start();
        }

        @Override
        public void onPlayStop() {
            AppLogger.log(tag, "播放停止");
        }

        @Override
        public void onPlayError(int code, String message) {
            AppLogger.log(tag, "错误信息：" + message);
        }
    }

    /**
     * Maps the JSON field "data" to the list of text items. It is also used by AutoRecognizeAct. If
     * "data" is absent, the list stays null.
     */
    public static class ResultHolder {

        @SerializedName("data")
        private List<RecognizeActivity.RecognizeResult.DataBean> dataBeans;

        public List<RecognizeActivity.RecognizeResult.DataBean> getDataBeans() {
            return dataBeans;
        }
    }
}
