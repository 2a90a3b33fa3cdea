/*
 * Pairs a text with an integer index; SpeechPlayer also uses it to carry an error code and
 * message.
 */
package com.zenvivo.synthesize.library.bean;

public class Segment {
	private String text;		//文本
	private int index;			//标记

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
