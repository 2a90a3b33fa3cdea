/*
 * Holds the synthesis settings pitch, volume, speed, mode and style, which sendSpeech hands to
 * PacketBuilder with every packet. An instance whose setters are never called keeps the defaults
 * 0, 50, 100, 0 and 0, and the setters accept any int without a range check.
 */
package com.zenvivo.synthesize.library.bean;

/**
 * 合成参数
 */
public class SpeechParams {

    private int pitch = 0;              // 音高
    private int volume = 50;            // 音量
    private int speed = 100;            // 语速
    private int mode = 0;               // 模式
    private int style = 0;              // 风格

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
