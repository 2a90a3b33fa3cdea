/*
 * Walks a reader through questions from a bundled asset file while a long-speech recognizer
 * transcribes each spoken answer, then hands each recording and its text to RecognizeUploader.
 * onCreate loads the question list, shows the first question, creates the recognizer with a
 * listener, starts it after one second, and polls its decibel level every 50 ms. The two buttons
 * stop the recognizer and, one second later, either restart it for another answer or advance to
 * the next question. The listener uploads the previous session at the start of each new one, and
 * finishRecording uploads the last session once the questions run out.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivo.recognize.demo.RecognizeActivity;
import com.zenvivo.recognize.demo.faq.FAQActivity;
import com.zenvivo.recognize.library.longSpeech.LongSpeechConfig;
import com.zenvivo.recognize.library.longSpeech.LongSpeechListener;
import com.zenvivo.recognize.library.longSpeech.LongSpeechRecognizer;
import com.zenvivo.recognize.library.longSpeech.bean.SpeechResult;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ManualRecognizeAct extends AppCompatActivity {

    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.btNextAnswer)
    Button btNextAnswer;
    @BindView(R.id.btNextQuestion)
    Button btNextQuestion;
    @BindView(R.id.decibelTv)
    TextView decibelTv;
    private AssetManager assetManager;
    /**
     * Entries of questionMap in file order; currentIndex points into this list and starts at -1 so
     * that the first nextQuestionText call lands on index 0.
     */
    private List<Map.Entry<String, String>> questionEntries;
    private int currentIndex = -1;
    private final String logTag = "ManualRecognizeAct";
    private Handler handler = new Handler();
    private Disposable timerDisposable;
    CompositeDisposable disposables = new CompositeDisposable();
    private RecognizeListener listener;
    private LongSpeechRecognizer recognizer;
    /**
     * Number of the current answer within the current question: the next-answer button increments
     * it, showNextQuestion resets it to 0, and the listener copies it at each speech start.
     */
    private int answerIndex = 0;
    private String longSpeechPcmPath;
    /**
     * Starts as RESULT plus the current time in milliseconds plus .txt, and onCreate prefixes it
     * with the user name, e.g. user u1 gives u1_RESULT<millis>.txt; every session's text is saved
     * under this one name.
     */
    private String resultFileName = "RESULT" + System.currentTimeMillis() + ".txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manual_recognize);
        // Views must be bound before tvContent is written below.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        userName = LoginActivity.getUserName(getIntent());
        resultFileName = userName + "_" + resultFileName;
        assetManager = getAssets();
        // Blocks until the asset has been read and parsed, because questionEntries is built from
        // the map right away.
        questionMap = loadQuestions();
        questionEntries = new ArrayList<>(questionMap.entrySet());
        String nextText = nextQuestionText();
        tvContent.setText(nextText + "\n");
        // The recognizer must exist before the delayed start and before the decibel timer below,
        // since both of them read evaluator.
        evaluator = createEvaluator();
        handler.postDelayed(this::startEvaluator, 1000);

        // Runs updateDecibel on the main thread at once and then every 50 ms, until onDestroy
        // disposes it.
        timerDisposable = AndroidSchedulers.mainThread().schedulePeriodicallyDirect(this::updateDecibel, 0, 50, TimeUnit.MILLISECONDS);
        disposables.add(timerDisposable);
    }

    private void startEvaluator() {
        evaluator.start();
    }

    private void updateDecibel() {
        double db = evaluator.getDecibel();
        decibelTv.setText("分贝:" + String.valueOf(db));
    }

    /**
     * Reads the question asset on an io thread and waits with blockingFirst, so onCreate does not
     * continue until the map is ready. The stream carries a single item that is turned from asset
     * path into stream, reader, list of lines and finally the ordered map. A failing open or parse
     * surfaces as an exception thrown from blockingFirst.
     */
    private LinkedHashMap<String, String> loadQuestions() {
        return (LinkedHashMap<String, String>) Observable.just("upgraderecognize/recognize_test_2019_04_16_15_45_48.txt")
            .map(this::openAsset)
            .map(ManualRecognizeAct::toReader)
            .flatMap(ManualRecognizeAct::readLines)
            .map(ManualRecognizeAct::parseLines)
            .subscribeOn(Schedulers.io())
            .blockingFirst();
    }

    private InputStream openAsset(String assetPath) throws Exception {
        return assetManager.open(assetPath, AssetManager.ACCESS_BUFFER);
    }

    private static BufferedReader toReader(InputStream is) throws Exception {
        return new BufferedReader(new InputStreamReader(is));
    }

    /**
     * Reads every line up to the end of the stream into memory, then wraps the list as a
     * single-item observable for flatMap.
     */
    private static ObservableSource<List<String>> readLines(BufferedReader reader) throws Exception {
        String line = reader.readLine();
        List<String> result = new ArrayList<>();
        while (line != null) {
            result.add(line);
            line = reader.readLine();
        }
        return Observable.just(result);
    }

    /**
     * Splits each line at its first comma into key and value, so the value may itself contain
     * commas; e.g. 3,a,b gives key 3 and value a,b. Every line, blank ones included, needs a
     * comma, or substring throws. A repeated key keeps its first position but takes the later
     * value.
     */
    private static LinkedHashMap parseLines(List<String> strings) throws Exception {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (String s : strings) {
            int index = s.indexOf(",");
            result.put(s.substring(0, index), s.substring(index + 1));
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the decibel timer before the recognizer is stopped, so updateDecibel no longer
        // runs.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        evaluator.stop();
    }

    /**
     * Both buttons stop recognition at once and act one second later through the handler. Next
     * answer keeps the same question and bumps answerIndex before restarting; next question goes
     * through showNextQuestion instead.
     */
    @OnClick({R.id.btNextAnswer, R.id.btNextQuestion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btNextAnswer:
                evaluator.stop();
                answerIndex++;
                handler.postDelayed(this::restartEvaluator, 1000);
                break;
            case R.id.btNextQuestion:
                evaluator.stop();
                handler.postDelayed(this::showNextQuestion, 1000);
                break;
            default:
                break;
        }
    }

    private void restartEvaluator() {
        evaluator.start();
    }

    /**
     * When nextQuestionText returns empty because the list is exhausted, the recognizer stays
     * stopped. Otherwise the question is appended below the transcript and a new recording starts
     * at answer 0.
     */
    private void showNextQuestion() {
        String nextText = nextQuestionText();
        if (Strings.isNullOrEmpty(nextText)) {
            return;
        }
        tvContent.setText(tvContent.getText().toString() + "\n\n" + nextText + "\n");
        answerIndex = 0;
        evaluator.start();
    }

    /**
     * Advances currentIndex and returns that question's value, or an empty string past the end.
     * Only the first call past the end schedules finishRecording: with three questions, the fourth
     * call sees 3 == size and schedules it, while a fifth call sees 4 and only shows the toast
     * again.
     */
    private String nextQuestionText() {
        currentIndex++;
        if (currentIndex >= questionEntries.size()) {
            ToastUtils.showLong("你已经朗读完了!");
            if (currentIndex == questionEntries.size()) {
                handler.postDelayed(this::finishRecording, 1000);
            }
            return "";
        }
        return questionEntries.get(currentIndex).getValue();
    }

    /**
     * Uploads the session still held by the listener, since no later onStartOfSpeech will flush
     * it.
     */
    private void finishRecording() {
        listener.uploadResults();
    }

    /**
     * Keeps the listener in a field so that finishRecording can reach it; initLongSpeech also
     * records the pcm directory that uploadResults needs.
     */
    private LongSpeechRecognizer createEvaluator() {
        recognizer = LongSpeechRecognizer.getInstance(this);
        recognizer.setDebug(true);
        listener = new RecognizeListener();
        recognizer.setListener(listener);
        initLongSpeech();
        return recognizer;
    }

    private void initLongSpeech() {
        LongSpeechConfig speechConfig = LongSpeechConfig.getInstance();
        speechConfig.setParam("key_speech_timeout", 60);
        speechConfig.setLanguage("zh_cn");
        speechConfig.setSaveAudio(true);
        speechConfig.setPunctuation(false);
        speechConfig.setDebug(false);
        // Directory where recordings are saved; uploadResults joins it with a speech id to locate
        // one session's file.
        longSpeechPcmPath = speechConfig.getPcmPath(this);
        AppLogger.log(logTag, "initSpeechEvaluator longSpeechPcmPath:" + longSpeechPcmPath);
    }

    String userName;

    private LinkedHashMap<String, String> questionMap;

    private LongSpeechRecognizer evaluator;

    /**
     * Receives recognizer callbacks for one speech session at a time. onStartOfSpeech first
     * flushes the previous session, then snapshots the question number, the answer number and the
     * speech id. As a result, button presses that later change currentIndex or answerIndex do not
     * alter what the running session is filed under.
     */
    private class RecognizeListener implements LongSpeechListener {
        String questionIndex;
        String sessionIndex;
        String speechId;

        @Override
        @SuppressLint("CheckResult")
        public void onEndOfSpeech(int reason) {
            AppLogger.log(logTag, "onEndOfSpeech:" + getEndReason(reason));
        }

        @Override
        public void onStartOfSpeech(String newSpeechId) {
            // Must run before the fields below are overwritten, since it reads the previous
            // session's ids and text.
            uploadResults();
            AppLogger.log(logTag, "onStartOfSpeech:" + newSpeechId);
            ToastUtils.showLong("请朗读");
            tvContent.setText(tvContent.getText().toString() + "\n");
            // Snapshot of the transcript including the new line; interim results are drawn after
            // it and replaced on each update.
            displayedText = tvContent.getText().toString();
            answerBuilder = new StringBuilder();
            questionIndex = String.valueOf(currentIndex);
            sessionIndex = String.valueOf(answerIndex);
            speechId = newSpeechId;
        }

        public void uploadResults() {
            // Null until the first session has started, so nothing is uploaded before any speech.
            if (questionIndex == null) {
                return;
            }
            // Recording of the session, named by its speech id inside the pcm directory.
            String path = longSpeechPcmPath + File.separator + speechId;
            RecognizeUploader
                    .moveRecording(path, userName, "recognize_test_2019_04_16_15_45_48", questionIndex, sessionIndex)
                    .subscribe(this::logMove);
            RecognizeUploader
                    .saveResult(resultFileName, answerBuilder.toString(), userName, "recognize_test_2019_04_16_15_45_48", questionIndex, sessionIndex)
                    .subscribe(this::logResult);
        }

        private void logMove(Object o) throws Exception {
            AppLogger.log(logTag, "move:" + o.toString());
        }

        private void logResult(Object o) throws Exception {
            AppLogger.log(logTag, "result:" + o.toString());
        }

        /**
         * Maps end codes 21 to 24 to their string resources; any other code yields an empty
         * string.
         */
        public String getEndReason(int endReason) {
            String endReasonStr;
            switch (endReason) {
                case 21:
                    endReasonStr = getString(R.string.end_bos);
                    break;
                case 22:
                    endReasonStr = getString(R.string.end_eos);
                    break;
                case 23:
                    endReasonStr = getString(R.string.end_timeout);
                    break;
                case 24:
                    endReasonStr = getString(R.string.end_stop);
                    break;
                default:
                    endReasonStr = "";
                    break;
            }
            return endReasonStr;
        }

        /**
         * Final text of the current session: onResult appends to it, each speech start clears it,
         * and uploadResults saves it.
         */
        private StringBuilder answerBuilder = new StringBuilder();
        String displayedText = "";

        /**
         * Shows an interim result by redrawing the transcript as displayedText plus the joined
         * text of every data entry, so each update replaces the previous interim text rather than
         * adding to it. A null parse result, as Gson returns for empty input, leaves the view
         * unchanged.
         */
        @Override
        public void onCurrentResult(String result) {
            AppLogger.log(logTag, Thread.currentThread() + ":onCurrentResult:" + result);
            ResultHolder resultHolder = gson.fromJson(result, ResultHolder.class);
            if (resultHolder == null) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (RecognizeActivity.RecognizeResult.DataBean dataBean : resultHolder.getDataBeans()) {
                builder.append(dataBean.getText());
            }
            tvContent.setText(displayedText + builder.toString());
        }

        /**
         * Commits a final result: its text goes into both answerBuilder and displayedText, so
         * later interim results are drawn after it.
         */
        @Override
        public void onResult(SpeechResult speechResult) {
            AppLogger.log(logTag, "onResult:" + speechResult);
            FAQActivity.ResultHolder resultHolder = gson.fromJson(speechResult.getResult(), FAQActivity.ResultHolder.class);
            if (resultHolder == null) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (RecognizeActivity.RecognizeResult.DataBean dataBean : resultHolder.getDataBeans()) {
                builder.append(dataBean.getText());
            }
            answerBuilder.append(builder);
            displayedText += builder.toString();
            tvContent.setText(displayedText + "\n");
        }

        @Override
        public void onError(int code, String error) {
            AppLogger.log(logTag, "RecoginzeListenner onError:" + error);
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * One Gson instance shared by both result callbacks.
     */
    Gson gson = new Gson();

    /**
     * Parsing target for interim results; getDataBeans returns the parsed list itself, or null
     * when the JSON has no data key.
     */
    public static class ResultHolder {

        // JSON key read by Gson
        @SerializedName("data")
        private List<RecognizeActivity.RecognizeResult.DataBean> dataBeans;

        public List<RecognizeActivity.RecognizeResult.DataBean> getDataBeans() {
            return dataBeans;
        }
    }
}
