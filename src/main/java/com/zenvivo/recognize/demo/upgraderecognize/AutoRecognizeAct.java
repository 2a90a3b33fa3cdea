/*
 * Batch-runs speech recognition over recorded PCM files and uploads each result. onCreate finds
 * the .pcm files under a fixed archive path for the session and, one second later, pushes the
 * first into fileSubject. The subject's map step starts the recognizer with microphone input off,
 * writes the whole file and stops it. When a final result arrives, the listener shows it, uploads
 * it under resultFileName, and on the upload reply pushes the next file or completes the subject.
 * Files are therefore handled one at a time, each after the previous upload. An error callback
 * only displays the error; only an upload reply moves on to the next file.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.common.base.Strings;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.zenvivo.recognize.demo.RecognizeActivity;
import com.zenvivo.recognize.demo.faq.FAQActivity;
import com.zenvivo.recognize.library.longSpeech.LongSpeechConfig;
import com.zenvivo.recognize.library.longSpeech.LongSpeechListener;
import com.zenvivo.recognize.library.longSpeech.LongSpeechRecognizer;
import com.zenvivo.recognize.library.longSpeech.bean.SpeechResult;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AutoRecognizeAct extends AppCompatActivity {

    private final String tag = "AutoRecognizeAct";
    /**
     * Used in the archive path, the result file name, each result header and each upload.
     */
    String sessionId;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvRespath)
    TextView tvRespath;
    @BindView(R.id.tvRes)
    TextView tvRes;
    @BindView(R.id.scrollContent)
    ScrollView scrollContent;
    private Handler handler = new Handler();

    private LongSpeechRecognizer speechRecognizer;
    private String archiveDir;
    /**
     * Shared cursor over the found files, advanced by processNextFile for the first file and by
     * handleUploadResult for each later one.
     */
    private Iterator<File> pendingFiles;
    /**
     * onCreate prefixes it with the session id, so a session "s1" gives "s1_RESULT<millis>.txt";
     * every upload uses this one name.
     */
    private String resultFileName = "RESULT" + System.currentTimeMillis() + ".txt";
    private io.reactivex.subjects.Subject<File> fileSubject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_recognize);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        sessionId = LoginActivity.getSessionId(getIntent());
        resultFileName = sessionId + "_" + resultFileName;
        speechRecognizer = createRecognizer();

        String storage = PathUtils.getExternalAppFilesPath();
        // Without external app storage there is nothing to read, so the screen stops here and no
        // recognition starts.
        if (Strings.isNullOrEmpty(storage)) {
            ToastUtils.showLong("外部存储不可用!");
            return;
        }
        // The last folder name is the same constant later passed to every upload.
        archiveDir = storage + File.separator + "2" + "_" + "EXAMPLECORP_TEST_ARCHIVE" + File.separator + File.separator + sessionId + File.separator + "recognize_test_2019_04_16_15_45_48";
        if (!FileUtils.isFileExists(archiveDir)) {
            ToastUtils.showLong("录音存档不存在!");
            return;
        }
        // Recursive, so files in per-case subfolders are found; recognizeFile uses each file's
        // parent folder name as its case index.
        List<File> pcmFiles = FileUtils.listFilesInDirWithFilter(archiveDir, AutoRecognizeAct::isPcmFile, true);
        AppLogger.log(tag, "PCM Files:" + pcmFiles.toString());
        if (pcmFiles.size() == 0) {
            ToastUtils.showLong("录音存档不存在!");
            return;
        }
        pendingFiles = pcmFiles.iterator();
        // A PublishSubject passes no item to a subscriber that arrives later, so the first push
        // has to come after the subscription made below.
        handler.postDelayed(this::processNextFile, 1000);
        tvRespath.setText(tvRespath.getText().toString() + resultFileName);
        // The map's return value is ignored; recognition results arrive through the recognizer
        // listener, not through this chain.
        fileSubject.map(this::recognizeFile).subscribeOn(RecognizeUploader.uploadScheduler).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable throwable) {
                // Any exception from recognizeFile, such as a failed file read, ends here, and
                // under Rx rules the chain then delivers no further items.
                throwable.printStackTrace();
            }

            private void showDone() {
                tvStatus.setText("识别完成");
            }

            @Override
            public void onComplete() {
                // onComplete may run off the main thread, so the status text is updated through
                // the handler.
                handler.post(this::showDone);
            }
        });
    }

    private static boolean isPcmFile(File file) {
        // Case-sensitive suffix match, so a file ending in ".PCM" is skipped.
        return file.getAbsolutePath().endsWith(".pcm");
    }

    private void processNextFile() {
        if (pendingFiles.hasNext()) {
            fileSubject.onNext(pendingFiles.next());
        }
    }

    private Boolean recognizeFile(File file) throws Exception {
        // For ".../5/3.pcm" this sets currentTimes to "3" and currentCaseIndex to "5"; the
        // listener callbacks read both fields for the file being recognized.
        currentTimes = FileUtils.getFileName(file).replace(".pcm", "");
        currentCaseIndex = file.getParentFile().getName();
        AppLogger.log(tag, "case index:" + currentCaseIndex + "times:" + currentTimes);
        // The whole file is fed in one write between start and stop, and the result comes later
        // through the listener.
        speechRecognizer.start();
        speechRecognizer.writeAudio(Files.toByteArray(file), true);
        speechRecognizer.stop();
        return true;
    }

    private LongSpeechRecognizer createRecognizer() {
        LongSpeechRecognizer speechRecognizer = LongSpeechRecognizer.getInstance(this);
        // With the microphone off, the only audio the recognizer gets is what recognizeFile
        // writes.
        speechRecognizer.setMicrophoneInput(false);
        speechRecognizer.setListener(new LongSpeechListener() {
            @Override
            public void onEndOfSpeech(int reason) {
                AppLogger.log(tag, "onEndOfSpeech:");
            }

            @Override
            public void onStartOfSpeech(String speechId) {
                AppLogger.log(tag, "onStartOfSpeech:");
            }

            @Override
            public void onCurrentResult(String result) {
                AppLogger.log(tag, "onCurrentResult:");
            }

            @Override
            public void onResult(SpeechResult speechResult) {
                AppLogger.log(tag, "onResult:" + speechResult);
                StringBuilder resultString = new StringBuilder();
                FAQActivity.ResultHolder result = new Gson().fromJson(speechResult.getJson(), FAQActivity.ResultHolder.class);
                if (result != null) {
                    // Joins the text of every data item into one line for this file.
                    for (RecognizeActivity.RecognizeResult.DataBean dataBean : result.getDataBeans()) {
                        resultString.append(dataBean.getText());
                    }
                } else {
                    // A missing or empty result is still shown and uploaded with this placeholder
                    // text, so the queue keeps moving.
                    resultString.append("识别结果为空");
                }
                // Copied before posting, because the next file may overwrite the fields before the
                // posted runnable runs.
                String tempCaseIndex = currentCaseIndex;
                String tempTimes = currentTimes;
                handler.post(() -> showResult(tempCaseIndex, tempTimes, resultString));
                // The upload reply drives the queue through handleUploadResult, so the next file
                // is recognized only after this upload answers.
                RecognizeUploader.upload(resultFileName, resultString.toString(), sessionId, "recognize_test_2019_04_16_15_45_48", tempCaseIndex, tempTimes).subscribe(this::handleUploadResult);
            }

            private void showResult(String tempCaseIndex, String tempTimes, StringBuilder resultString) {
                // Header format is case-times-session, e.g. "5-3-s1", followed by the recognized
                // text and a blank line.
                String res = tempCaseIndex + "-" + tempTimes + "-" + sessionId + "\n" + resultString.toString() + "\n\n";
                tvRes.setText(tvRes.getText() + res);
            }

            // When no files remain, the subject completes, which leads the observer to post
            // showDone.
            private void handleUploadResult(Object o) throws Exception {
                AppLogger.log(tag, "result:" + o.toString());
                if (pendingFiles.hasNext()) {
                    fileSubject.onNext(pendingFiles.next());
                } else {
                    fileSubject.onComplete();
                }
            }

            @Override
            public void onError(int code, String message) {
                AppLogger.log(tag, "onError:");
                String tempCaseIndex = currentCaseIndex;
                String tempTimes = currentTimes;
                handler.post(() -> showError(tempCaseIndex, tempTimes, code, message));
            }

            private void showError(String tempCaseIndex, String tempTimes, int code, String message) {
                String res = tempCaseIndex + "-" + tempTimes + "-" + sessionId + "\n" + "识别错误 Code:" + code + "Message:" + message + describeErrorCode(code) + "\n\n";
                tvRes.setText(tvRes.getText() + res);
            }

            // Only codes 21 to 24 map to a string resource; any other code gives an empty string,
            // so nothing extra is shown.
            public String describeErrorCode(int code) {
                String statusDesc = "";
                switch (code) {
                    case 21:
                        statusDesc = getString(R.string.end_bos);
                        break;
                    case 22:
                        statusDesc = getString(R.string.end_eos);
                        break;
                    case 23:
                        statusDesc = getString(R.string.end_timeout);
                        break;
                    case 24:
                        statusDesc = getString(R.string.end_stop);
                        break;
                }
                return statusDesc;
            }

            @Override
            public void onVolumeChanged(int volume) {

            }
        });
        configureRecognizer();
        return speechRecognizer;
    }

    private void configureRecognizer() {
        LongSpeechConfig config = LongSpeechConfig.getInstance();
        config.setParam("key_speech_timeout", 60);
        config.setLanguage("zh_cn");
        config.setPunctuationEnabled(true);
        config.setDebugEnabled(false);
        // Unlike the FAQ screen's configuration, this one also turns on saving of the recognized
        // audio.
        config.setSaveAudioEnabled(true);
    }

    /**
     * Written by recognizeFile for the file being recognized and read by the listener callbacks.
     */
    private String currentCaseIndex = "";
    private String currentTimes = "";

}
