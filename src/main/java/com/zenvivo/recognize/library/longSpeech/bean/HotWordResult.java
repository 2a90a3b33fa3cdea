package com.zenvivo.recognize.library.longSpeech.bean;

/**
 * A hot-word answer of the older API (HotWordListener). The recognition server's protocol has no
 * hot-word messages, so none is ever made.
 */
public class HotWordResult {
}
