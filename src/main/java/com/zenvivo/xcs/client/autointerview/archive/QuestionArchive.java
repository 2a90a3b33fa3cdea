/*
 * Records one question and its conj part, each as a type, a stored path and text contents, on top
 * of AbsArchive's order and problemId. Every setter returns this, so a question can be built in
 * one chain.
 */
package com.zenvivo.xcs.client.autointerview.archive;

public final class QuestionArchive extends AbsArchive<QuestionArchive> {
    /**
     * questionType and conjType default to 0 until set.
     */
    private int questionType;
    /**
     * The two path fields start as an empty string while the contents fields start as null, so a
     * getter on an unset path never returns null.
     */
    private String questionContentsPath = "";
    private String questionContents;
    private int conjType;
    private String conjContentsPath = "";
    private String conjContents;

    public int getQuestionType() {
        return questionType;
    }

    public QuestionArchive setQuestionType(int questionType) {
        this.questionType = questionType;
        return this;
    }

    public String getQuestionContentsPath() {
        return questionContentsPath;
    }

    public QuestionArchive setQuestionContentsPath(String questionContentsPath) {
        this.questionContentsPath = questionContentsPath;
        return this;
    }

    public String getQuestionContents() {
        return questionContents;
    }

    public QuestionArchive setQuestionContents(String questionContents) {
        this.questionContents = questionContents;
        return this;
    }

    public String getConjContentsPath() {
        return conjContentsPath;
    }

    public QuestionArchive setConjContentsPath(String conjContentsPath) {
        this.conjContentsPath = conjContentsPath;
        return this;
    }

    public String getConjContents() {
        return conjContents;
    }

    public QuestionArchive setConjContents(String conjContents) {
        this.conjContents = conjContents;
        return this;
    }

    public int getConjType() {
        return conjType;
    }

    public QuestionArchive setConjType(int conjType) {
        this.conjType = conjType;
        return this;
    }

    @Override
    public String toString() {
        // Reads order and problemId straight from the protected fields and prints everything on
        // one line, unlike AnswerArchive, which appends AbsArchive.toString().
        return "QuestionArchive{" +
                "questionType=" + questionType +
                ", questionContentsPath='" + questionContentsPath + '\'' +
                ", questionContents='" + questionContents + '\'' +
                ", conjType=" + conjType +
                ", conjContentsPath='" + conjContentsPath + '\'' +
                ", conjContents='" + conjContents + '\'' +
                ", order=" + order +
                ", problemId=" + problemId +
                '}';
    }
}
