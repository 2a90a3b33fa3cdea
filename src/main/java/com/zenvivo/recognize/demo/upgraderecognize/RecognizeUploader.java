/*
 * Each method wraps its file work in Observable.fromCallable, so nothing happens until something
 * subscribes, and a false result from the file utility reaches the subscriber's onError as an
 * IOException. All paths come from runDir, so moveRecording and saveResult write into the same run
 * folder.
 */
package com.zenvivo.recognize.demo.upgraderecognize;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * Files the recognition-training recordings and results into the demo's archive, which
 * AutoRecognizeAct reads back: <archive>/<name>/<run>/<question>/<answer>.pcm, and one result file
 * per screen run in <archive>/<name>/<run>, a line "question,answer,text" per session. The archive
 * is in the app's own external files folder, as the storage root is not the app's to write on this
 * SDK. Each call does its work on uploadScheduler, one at a time in call order, and hands on the file
 * it wrote.
 */
public class RecognizeUploader {

    /**
     * A static Schedulers.single() is shared by every call, so a move and a result write never
     * overlap.
     */
    static final Scheduler uploadScheduler = Schedulers.single();

    private static File runDir(String name, String runName) {
        // For example, name "u1" and runName "r3" give the folder u1/r3 under the archive in the
        // external app files path.
        return new File(PathUtils.getExternalAppFilesPath() + File.separator + "2" + "_" + "EXAMPLECORP_TEST_ARCHIVE"
                + File.separator + name + File.separator + runName);
    }

    /**
     * Moves one session's whole recording into the archive.
     */
    static Observable<File> moveRecording(String pcmPath, String name, String runName, String questionIndex, String answerIndex) {
        return Observable.fromCallable(() -> {
            // questionIndex becomes a sub-folder and answerIndex the file name, so question "2"
            // and answer "1" give <run>/2/1.pcm.
            File archived = new File(runDir(name, runName), questionIndex + File.separator + answerIndex + ".pcm");
            if (!FileUtils.move(new File(pcmPath), archived)) {
                throw new IOException("录音未能存档: " + pcmPath);
            }
            return archived;
        }).subscribeOn(uploadScheduler);
    }

    /**
     * Adds one session's recognised text to the run's result file.
     */
    static Observable<File> saveResult(String resultFileName, String text, String name, String runName, String questionIndex, String answerIndex) {
        return Observable.fromCallable(() -> {
            File resultFile = new File(runDir(name, runName), resultFileName);
            // Appends one line with the text as is, so a comma in the text adds a field and a
            // newline splits the line.
            if (!FileIOUtils.writeFileFromString(resultFile, questionIndex + "," + answerIndex + "," + text + "\n", true)) {
                throw new IOException("结果未能存档: " + resultFile);
            }
            return resultFile;
        }).subscribeOn(uploadScheduler);
    }

    /**
     * Files a text recognised again from an archived recording, as saveResult does.
     */
    static Observable<File> upload(String resultFileName, String text, String sessionId, String runName, String caseIndex, String times) {
        // Maps sessionId to name, caseIndex to questionIndex and times to answerIndex; for
        // example, caseIndex "3" and times "2" write "3,2,<text>".
        return saveResult(resultFileName, text, sessionId, runName, caseIndex, times);
    }
}
