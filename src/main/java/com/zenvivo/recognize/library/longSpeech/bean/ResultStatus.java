/*
 * Mutable holder for an integer code and a message string, with plain getters and setters and no
 * validation.
 */
package com.zenvivo.recognize.library.longSpeech.bean;

public class ResultStatus {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
