/*
 * Turns a connection status value into a localized status string and only logs it. The tag decides
 * whether the recognition name from resources is formatted into the messages that take a name.
 */
package com.zenvivo.recognize.library.longSpeech.session.status;

import android.content.Context;

import com.zenvivo.recognize.library.RecognizeRes.StringRes;
import com.zenvivo.recognize.library.longSpeech.util.Logger;

public class StatusNotifier implements StatusListener {

    private Context context;

    public StatusNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusChanged(int tag, int statusValue) {
        updateStatusText(tag, statusValue);
    }

    /**
     * 按状态值取出对应的状态文本并输出日志
     */
    private void updateStatusText(int speechTag, int statusValue) {
        String connectionStatus = "";
        String recognizeName = "";
        // For tags other than 0 the name stays empty, so messages that take a name are formatted
        // with an empty string.
        if (speechTag == 0) {
            recognizeName = context.getString(StringRes.hx_speech_recognize);
        }
        // Values outside 1 to 6 leave the status text empty, so the log line then ends with
        // nothing after the label.
        switch (statusValue) {
            case 1:
                connectionStatus = context.getString(StringRes.hx_status_network_disable);
                break;
            case 2:
                connectionStatus = context.getString(StringRes.hx_status_connect_fail, recognizeName);
                break;
            case 3:
                connectionStatus = context.getString(StringRes.hx_status_connect_and_auth_success, recognizeName);
                break;
            case 4:
                connectionStatus = context.getString(StringRes.hx_status_data_send_fail);
                break;
            case 5:
                connectionStatus = context.getString(StringRes.hx_status_data_receiver_fail);
                break;
            case 6:
                connectionStatus = context.getString(StringRes.hx_status_server_connecting, recognizeName);
                break;
        }
        Logger.info("ConnectionManager connectionStatus：" + connectionStatus);
    }
}
