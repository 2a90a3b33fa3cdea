/*
 * Static entry point for synthesis. speak checks the text and the network, ends any running
 * synthesis, marks the session active and hands the text to SpeechUtil. Playback control goes to
 * the SpeechPlayer singleton. send and finish reach the running CommunicationService, and cancel
 * also clears the audio cache and the active flag.
 */
package com.zenvivo.synthesize.library.middleware;

import android.content.Context;

import com.zenvivo.synthesize.library.SynthesizeListener;
import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.player.SpeechPlayer;
import com.zenvivo.synthesize.library.session.CommunicationService;
import com.zenvivo.synthesize.library.session.control.SessionController;
import com.zenvivo.synthesize.library.util.AudioCache;
import com.zenvivo.synthesize.library.util.Logger;
import com.zenvivo.synthesize.library.util.SpeechUtil;

/**
 * 合成库的入口：合成、暂停、恢复、停止和监听；库内部经它发送合成包，结束或取消会话
 */
public class NetworkSender {

    public static void speak(Context context, String text, SpeechParams params) {
        // 空文本没有可拆分的句子
        if (null == text || text.trim().isEmpty()) {
            return;
        }
        // With no network, error -2001 is reported through the player's listener and nothing is
        // sent.
        if (!SpeechUtil.isNetworkAvailable(context)) {
            SpeechPlayer.getInstance().notifyError(-2001, "网络状态不可用");
            return;
        }
        // 新的合成结束正在进行的合成
        stop();
        // Set before sending, since CommunicationService reports a lost connection only while a
        // session is active.
        SessionController.setActive(true);
        SpeechPlayer.getInstance().startDefaultTimeout();
        SpeechUtil.sendSpeech(context, text, params, 0);
    }

    public static void pause() {
        SpeechPlayer.getInstance().pause();
    }

    public static void resume() {
        SpeechPlayer.getInstance().resume();
    }

    public static void stop() {
        SpeechPlayer.getInstance().stop();
        cancel();
    }

    public static boolean isPlaying() {
        return SpeechPlayer.getInstance().isPlaying();
    }

    public static boolean isPaused() {
        return SpeechPlayer.getInstance().isPaused();
    }

    public static void setListener(SynthesizeListener listener) {
        SpeechPlayer.getInstance().setListener(listener);
    }

    public static void send(byte[] cmd, byte[] data, int sessionType) {
        CommunicationService service = CommunicationService.getInstance();
        // Without a running service the packet is only logged and dropped; nothing is queued for
        // later.
        if (null == service) {
            Logger.error("CommunicationService 未启动");
            return;
        }
        service.request(cmd, data, sessionType);
    }

    public static void finish(int sessionType) {
        CommunicationService service = CommunicationService.getInstance();
        if (null != service) {
            service.closeSession(sessionType);
        }
    }

    public static void cancel() {
        // The connection is closed first, so replies still in flight for the old text are dropped;
        // then the cache is emptied and the player is enabled again for the next speak.
        finish(0);
        AudioCache.getInstance().reset();
        SpeechPlayer.getInstance().setEnabled(true);
        SessionController.setActive(false);
    }
}
