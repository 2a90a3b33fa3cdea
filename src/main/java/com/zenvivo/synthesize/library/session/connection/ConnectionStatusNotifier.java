/*
 * Turns connection status callbacks into a localized message and writes it only to the verbose
 * log. onStatusChanged passes straight to reportStatus, which picks a string resource by status
 * code and, for the connect-related codes, formats in a session name that is filled only for
 * session type 0.
 */
package com.zenvivo.synthesize.library.session.connection;

import android.content.Context;

import com.zenvivo.synthesize.library.ResourceIds;
import com.zenvivo.synthesize.library.util.LogUtils;

/**
 * 负责链接状态的上报
 */

public class ConnectionStatusNotifier implements ConnectionStatusListener {

    /**
     * Used only to resolve string resources, so it must outlive this notifier's use.
     */
    private Context context;

    public ConnectionStatusNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusChanged(int sessionType, int status) {
        reportStatus(sessionType, status);
    }

    private void reportStatus(int sessionType, int status) {
        // Stays empty for any status outside 1 to 6, yet the log line below is still written.
        String statusStr = "";
        // Left empty for any session type other than 0, so the formatted messages for codes 2, 3
        // and 6 then carry no session name.
        String sessionStr = "";
        // 会话类型 0 为语音合成
        if (sessionType == 0) {
            sessionStr = context.getString(ResourceIds.StringIds.hx_speech_synthesis);
        }
        switch (status) {
            case 2:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_connect_fail, sessionStr);
                break;
            case 3:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_connect_and_auth_success, sessionStr);
                break;
            case 4:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_data_send_fail);
                break;
            case 5:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_data_receiver_fail);
                break;
            case 1:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_network_disable);
                break;
            case 6:
                statusStr = context.getString(ResourceIds.StringIds.hx_status_server_connecting, sessionStr);
                break;
            default:
                break;
        }
        LogUtils.verbose("ConnectionManager connectionStatus：" + statusStr);
    }
}
