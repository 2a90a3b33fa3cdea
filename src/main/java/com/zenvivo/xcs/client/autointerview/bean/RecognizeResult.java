/*
 * Plain bean holding tl, type and a data list of RecognizeActivity.RecognizeResult.DataBean
 * entries, reached only through getters and setters.
 */
package com.zenvivo.xcs.client.autointerview.bean;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.recognize.demo.RecognizeActivity;

import java.util.List;

/**
 * @Description 语音SDK返回的结果
 */
public class RecognizeResult implements ProguardFree {

    private int tl;
    private String type;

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

    public List<RecognizeActivity.RecognizeResult.DataBean> getData() {
        return data;
    }

    public void setData(List<RecognizeActivity.RecognizeResult.DataBean> data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; setData stores the given list itself, so later changes to that
     * list show through getData.
     */
    private List<RecognizeActivity.RecognizeResult.DataBean> data;

}
