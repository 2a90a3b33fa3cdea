/*
 * Routes one server packet by its header type byte. Auth results update the static AuthState and
 * the auth listener. Audio payloads go to the speech callback. Error packets become an onError
 * call. Each case yields a Segment holding a code and a text. dispatchMessage then posts that
 * Segment to SdkInitializer.mainHandler, but only for session type 0. Both listeners are set
 * through setters, may be null, and are null-checked before each use.
 */
package com.zenvivo.synthesize.library.session.dispatch;

import android.os.Message;

import com.zenvivo.synthesize.library.SdkInitializer;
import com.zenvivo.synthesize.library.bean.Segment;
import com.zenvivo.synthesize.library.listener.AuthStatusListener;
import com.zenvivo.synthesize.library.callback.SpeechCallback;
import com.zenvivo.synthesize.library.session.state.AuthState;
import com.zenvivo.synthesize.library.util.LogUtils;
import com.zenvivo.synthesize.library.util.SpeechUtil;

/**
 * 分发服务端下发的数据包
 */

public class ResponseDispatcher {

    private AuthStatusListener statusListener;
    private SpeechCallback dataListener;

    /**
     * startIndex and length must lie inside responseBuffer, or arraycopy throws; the payload is
     * copied out so callbacks get their own array.
     */
    public void dispatch(byte[] headBuffer, byte[] responseBuffer, int startIndex, int length, int sessionType) {
        if (headBuffer == null) return;
        if (responseBuffer == null) return;
        byte[] data = new byte[length];
        System.arraycopy(responseBuffer, startIndex, data, 0, length);
        LogUtils.debug("headBuffer[PackageConstants.HEAD_TYPE_INDEX] -> " + headBuffer[0]);
        // Audio and unknown types pass this fresh Segment to dispatchMessage unchanged, so whether
        // it is posted depends only on its text being null.
        Segment segment = new Segment();
        // headBuffer[0] 为包类型，headBuffer[1] 为错误码
        switch (headBuffer[0]) {
            case 40: // 鉴权结果
                segment = handleAuthResult(data, sessionType);
                break;
            case 41: // 合成音频数据
                handleAudioData(data, sessionType);
                break;
            case 42: // 错误信息
                segment = buildErrorResponse(headBuffer[1], sessionType);
                notifyResult(sessionType, segment);
                // Error packets reach both the speech callback and the main handler, while auth
                // results reach only the auth listener and the handler.
                break;
            default:
                break;
        }
        dispatchMessage(sessionType, segment);
    }

    private Segment handleAuthResult(byte[] data, int sessionType) {
        Segment segment = new Segment();
        // Only a one-byte payload is read; any other length gives -1, which matches no branch, so
        // AuthState is untouched and no listener fires. For example, payload {1} yields code 1001
        // and sets authorized to true.
        int authValue = data.length == 1 ? data[0] : -1;
        if (authValue == 2) {
            segment.setIndex(-2101);
            segment.setText(SpeechUtil.getTypeName(sessionType) + "--用户处于排队状态");
            AuthState.setAuthorized(false);
            if (statusListener != null) {
                // Queueing reports 2 to onAuthFailure, while an outright rejection below reports
                // -2101; both use segment code -2101 and clear authorization.
                statusListener.onAuthFailure(2);
            }
        } else if (authValue == 1) {
            segment.setIndex(1001);
            segment.setText(SpeechUtil.getTypeName(sessionType) + "--用户获得解码令牌");
            AuthState.setAuthorized(true);
            if (statusListener != null) {
                statusListener.onAuthSuccess(1);
            }
        } else if (authValue == 0) {
            segment.setIndex(-2101);
            segment.setText(SpeechUtil.getTypeName(sessionType) + "--权限校验未通过");
            AuthState.setAuthorized(false);
            if (statusListener != null) {
                statusListener.onAuthFailure(-2101);
            }
        }
        return segment;
    }

    private void handleAudioData(byte[] data, int sessionType) {
        // 会话类型 0 为语音合成
        if (sessionType == 0) {
            LogUtils.info("语音合成，数据包长度：" + data.length);
            if (dataListener != null) {
                dataListener.onData(data);
            }
        }
    }

    /**
     * errorCode is headBuffer[1] widened with sign. For example, 52 gives -2105 "server busy", and
     * any unlisted value, such as 60, falls to -2199.
     */
    private Segment buildErrorResponse(int errorCode, int sessionType) {
        Segment segment = new Segment();
        switch (errorCode) {
            case 50:
                segment.setIndex(-2102);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--申请令牌失败");
                break;
            case 51:
                segment.setIndex(-2104);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--未申请令牌的非法操作");
                break;
            case 52:
                segment.setIndex(-2105);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--服务器忙");
                break;
            case 53:
                segment.setIndex(-2304);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--发送请求失败");
                break;
            case 54:
                segment.setIndex(-2305);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--语音合成失败");
                break;
            default:
                segment.setIndex(-2199);
                segment.setText(SpeechUtil.getTypeName(sessionType) + "--其他异常");
        }
        return segment;
    }

    private void notifyResult(int sessionType, Segment segment) {
        // Errors for session types other than 0 reach no callback here.
        if (sessionType == 0) {
            if (dataListener != null) {
                dataListener.onError(segment.getIndex(), segment.getText());
            }
        }
    }

    public void setStatusListener(AuthStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setDataListener(SpeechCallback listener) {
        this.dataListener = listener;
    }

    /**
     * A Segment without text means nothing to report. Only session type 0 is posted, with what 0,
     * so its handling runs on mainHandler's thread.
     */
    private void dispatchMessage(int sessionType, Segment segment) {
        if (segment.getText() == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = segment;
        if (sessionType == 0) {
            msg.what = 0;
            SdkInitializer.mainHandler.sendMessage(msg);
        }
    }
}
