/*
 * Holds a recognition result string and a sex value, both set by the constructor. setResult
 * ignores null, so the result can only be replaced by a non-null string, and toString prints both
 * values.
 */
package com.zenvivo.recognize.library.longSpeech.bean;

public class RecognizeResult2 implements SpeechResult {
    private String sex;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        if (result != null) {
            this.result = result;
        }
    }

    @Override
    public String toString() {
        return "RecognizeResult{" +
                "sex='" + sex + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public RecognizeResult2(String sex, String result) {

        this.sex = sex;
        this.result = result;
    }
}
