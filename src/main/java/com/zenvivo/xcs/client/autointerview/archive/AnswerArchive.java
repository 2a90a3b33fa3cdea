/*
 * Records one answer: its text and the path it is stored at, a video path, a video upload flag
 * string, an uploaded boolean and the reportId. Most setters return this, so they chain with
 * AbsArchive's self-typed setters. setUploaded returns void, so it has to be a separate statement.
 */
package com.zenvivo.xcs.client.autointerview.archive;

public final class AnswerArchive extends AbsArchive<AnswerArchive> {
    private String answerContentsPath;
    private String answerContents;
    private boolean uploaded;
    private String videoUploadFlag;
    private String answerVideoPath;
    /**
     * Public with no accessor, so callers read and assign it directly; toString still prints it.
     */
    public String reportId;

    public String getAnswerVideoPath() {
        return answerVideoPath;
    }

    public AnswerArchive setAnswerVideoPath(String answerVideoPath) {
        this.answerVideoPath = answerVideoPath;
        return this;
    }

    public String getVideoUploadFlag() {
        return videoUploadFlag;
    }

    public AnswerArchive setVideoUploadFlag(String videoUploadFlag) {
        this.videoUploadFlag = videoUploadFlag;
        return this;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }


    public String getAnswerContentsPath() {
        return answerContentsPath;
    }

    public AnswerArchive setAnswerContentsPath(String answerContentsPath) {
        this.answerContentsPath = answerContentsPath;
        return this;
    }

    public String getAnswerContents() {
        return answerContents;
    }

    public AnswerArchive setAnswerContents(String answerContents) {
        this.answerContents = answerContents;
        return this;
    }

    @Override
    public String toString() {
        // Prints each field on its own line, then appends AbsArchive.toString() for order and
        // problemId; the uploaded flag appears under the label isUpload.
        return "AnswerArchive{" +
                "answerContentsPath='" + answerContentsPath + '\'' +
                ",\n answerContents='" + answerContents + '\'' +
                ",\n isUpload=" + uploaded +
                ",\n videoUploadFlag='" + videoUploadFlag + '\'' +
                ",\n answerVideoPath='" + answerVideoPath + '\'' +
                ",\n reportId='"+reportId+'\''+
                "}" + "\n" +
                super.toString();
    }


}
