/*
 * Declares callbacks for a hot-word query, update and error;
 * LongSpeechRecognizer.setHotWordListener accepts one and keeps nothing.
 */
package com.zenvivo.recognize.library.longSpeech;

import com.zenvivo.recognize.library.longSpeech.bean.HotWordResult;

/**
 * 热词回调（旧版接口）。识别服务的协议里没有热词，所以不会被回调。
 */
public interface HotWordListener {

    void onQueryHotWord(HotWordResult result);

    void onUpdateHotWord(HotWordResult result);

    void onHotWordError(int code, String message);
}
