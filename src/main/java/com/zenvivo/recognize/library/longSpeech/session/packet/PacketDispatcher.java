/*
 * Routes each received packet by the first byte of its header. Login results update the shared
 * AuthState and the session listener, recognition answers go to the recognize listener, and error
 * packets become coded ResultStatus values. dispatch copies the body slice, picks a handler, and
 * then passes the ResultStatus it ended with to sendResultMessage. That method posts the status to
 * AsrClient.mainHandler only when it has a message and the tag is 0. Listeners are plain fields
 * set through the two setters, so callbacks are skipped until those setters have been called.
 */
package com.zenvivo.recognize.library.longSpeech.session.packet;

import android.os.Message;

import com.zenvivo.recognize.library.longSpeech.AsrClient;
import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2;
import com.zenvivo.recognize.library.longSpeech.bean.ResultStatus;
import com.zenvivo.recognize.library.longSpeech.listener.RecognizeListener;
import com.zenvivo.recognize.library.longSpeech.listener.SessionStateListener;
import com.zenvivo.recognize.library.longSpeech.util.SpeechUtil;
import com.zenvivo.recognize.library.longSpeech.util.JsonParser;
import com.zenvivo.recognize.library.longSpeech.util.Logger;
import com.zenvivo.recognize.library.longSpeech.session.auth.AuthState;

import java.util.Arrays;

public class PacketDispatcher {
    private SessionStateListener sessionListener;
    private RecognizeListener recognizeListener;

    public void dispatch(byte[] headBuffer, byte[] bodyBuffer, int offset, int length, int tag) {
        // A null header or body drops the packet without any callback or posted message.
        if (headBuffer == null || bodyBuffer == null) {
            return;
        }
        // Copies length bytes starting at offset into a fresh array, so handlers see only this
        // packet's slice; if offset plus length runs past bodyBuffer, System.arraycopy throws
        // IndexOutOfBoundsException.
        byte[] data = new byte[length];
        System.arraycopy(bodyBuffer, offset, data, 0, length);
        // The answer and unknown branches leave this status as constructed, yet it still reaches
        // sendResultMessage, which posts nothing while its message is null.
        ResultStatus tokenStatus = new ResultStatus();
        Logger.debug("headBuffer[PackageConstants.HEAD_TYPE_INDEX]" + headBuffer[0]);
        switch (headBuffer[0]) {
            case 40:
                //登录验证结果
                tokenStatus = dealToken(data, tag);
                break;
            case 41:
                //给出结果
                dealAnswer(data, tag, false);
                break;
            case 42:
                //给出结果--精简
                dealAnswer(data, tag, true);
                break;
            case 43:
                //申请token失败等异常情况，异常码在包头第二个字节
                int exceptionCode = headBuffer[1];
                tokenStatus = buildErrorResult(exceptionCode, tag);
                // Error packets are reported twice: as onError to the recognize listener here,
                // then as a posted message by sendResultMessage below; for example, header bytes
                // {43, 52} give code -2105 with the server-busy message.
                notifyResult(tag, tokenStatus);
                break;
            default:
                Logger.debug("dealToken Arrays.toString -> " + Arrays.toString(data));
                break;
        }
        sendResultMessage(tag, tokenStatus);
    }

    /**
     * 处理令牌申请的结果
     */
    private ResultStatus dealToken(byte[] data, int tag) {
        ResultStatus resultStatus = new ResultStatus();
        Logger.debug("dealToken -> " + new String(data));
        // Codes other than 0, 1 and 2 leave the status as constructed, and AuthState and the
        // listener are left untouched.
        int code = JsonParser.getInt(data, "code");
        if (code == 2) {
            //排队
            resultStatus.setCode(-2101);
            resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--用户处于排队状态");

            // AuthState is shared static state; queueing and failed authorization both clear it,
            // and only code 1 sets it.
            AuthState.setAuthorized(false);
            SessionStateListener sessionListener = this.sessionListener;
            if (sessionListener != null) {
                sessionListener.onStatusChanged(2);
            }
        } else if (code == 1) {
            //获得解码令牌
            resultStatus.setCode(1001);
            resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--用户获得解码令牌");

            AuthState.setAuthorized(true);
            if (sessionListener != null) {
                // tokenTime is read only when a session listener is attached, and it is forwarded
                // together with the fixed value 1.
                int tokenTime = JsonParser.getInt(data, "tokenTime");
                sessionListener.onTokenReceived(1, tokenTime);
            }
        } else if (code == 0) {
            //授权验证未通过
            resultStatus.setCode(-2101);
            resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--权限验证未通过");

            AuthState.setAuthorized(false);
            if (sessionListener != null) {
                sessionListener.onStatusChanged(-2101);
            }
        }
        return resultStatus;
    }

    private void dealAnswer(byte[] data, int tag, boolean isSimple) {
        // Answers for tags other than 0 are dropped. Header 42 packets carry only the answer text
        // and go to onPartialResult; header 41 packets also read sex and go to onResult.
        if (tag == 0) {
            try {
                String text = JsonParser.getString(data, "answer");
                if (recognizeListener != null) {
                    if (isSimple) {
                        recognizeListener.onPartialResult(text);
                    } else {
                        String sex = JsonParser.getString(data, "sex");
                        RecognizeResult2 result = new RecognizeResult2(sex, text);
                        recognizeListener.onResult(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (recognizeListener != null) {
                    recognizeListener.onError(-2103, "数据解析失败");
                }
            }
        }
    }

    /**
     * Maps exception bytes 50 to 56 to negative codes and prefixes the tag name to each message;
     * any other byte yields -2199.
     */
    private ResultStatus buildErrorResult(int exceptionCode, int tag) {
        ResultStatus resultStatus = new ResultStatus();
        Logger.debug("exceptionCode" + exceptionCode);
        switch (exceptionCode) {
            case 52:
                resultStatus.setCode(-2105);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--服务器忙");
                break;
            case 50:
                resultStatus.setCode(-2102);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--申请令牌失败");
                break;
            case 51:
                resultStatus.setCode(-2104);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--未申请令牌的非法操作");
                break;
            case 53:
                resultStatus.setCode(-2203);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--语音数据包异常");
                break;
            case 54:
                resultStatus.setCode(-2204);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--语音数据结束包异常");
                break;
            case 55:
                resultStatus.setCode(-2205);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--语音识别结果异常");
                break;
            case 56:
                resultStatus.setCode(-2206);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--语音识别失败");
                break;
            default:
                resultStatus.setCode(-2199);
                resultStatus.setMessage(SpeechUtil.getTagName(tag) + "--其他异常");
                break;
        }
        return resultStatus;
    }

    private void notifyResult(int tag, ResultStatus resultStatus) {
        // Only tag 0 reaches the recognize listener, which matches the tag filter in dealAnswer
        // and sendResultMessage.
        if (tag == 0 && recognizeListener != null) {
            recognizeListener.onError(resultStatus.getCode(), resultStatus.getMessage());
        }
    }

    public void setSessionListener(SessionStateListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setRecognizeListener(RecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
    }

    private void sendResultMessage(int tag, ResultStatus resultStatus) {
        if (resultStatus.getMessage() == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = resultStatus;
        if (tag == 0) {
            message.what = 0;
            AsrClient.mainHandler.sendMessage(message);
        }
    }

}
