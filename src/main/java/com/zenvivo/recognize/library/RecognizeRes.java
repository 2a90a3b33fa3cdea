/*
 * Holds fixed integer ids for string resources, grouped in the nested StringRes class so library
 * code can refer to them by name. Each is a static final int with a literal value, so Java inlines
 * it at compile time into every class that reads it. A changed value therefore reaches callers
 * only when they are recompiled. The values have to match the ids assigned to those strings in the
 * packaged resources for a lookup to return the intended text.
 */
package com.zenvivo.recognize.library;

public final class RecognizeRes {

    /**
     * Only static constants live here, so this class, like the enclosing final class, serves
     * purely as a namespace.
     */
    public static final class StringRes {
        /**
         * 正在连接服务器
         */
        public static final int hx_status_server_connecting = 2131689530;

        /**
         * 连接失败
         */
        public static final int hx_status_connect_fail = 2131689526;


        /**
         * 连接、认证成功
         */
        public static final int hx_status_connect_and_auth_success = 2131689525;

        /**
         * 正在语音识别
         */
        public static final int hx_speech_recognize = 2131689523;

        /**
         * 数据发送失败
         */
        public static final int hx_status_data_send_fail = 2131689528;

        /**
         * 数据接收失败
         */
        public static final int hx_status_data_receiver_fail = 2131689527;

        /**
         * 网络不可用
         */
        public static final int hx_status_network_disable = 2131689529;


        /**
         * The entries from here on carry no descriptions. They are read the same way as the ones
         * above, and only their values matter to a lookup.
         */
        public static final int abc_action_bar_home_description = 2131689474;

        public static final int abc_action_bar_up_description = 2131689475;

        public static final int abc_action_menu_overflow_description = 2131689476;

        public static final int abc_action_mode_done = 2131689477;

        public static final int abc_activity_chooser_view_see_all = 2131689478;

        public static final int abc_activitychooserview_choose_application = 2131689479;

        public static final int abc_capital_off = 2131689480;

        public static final int abc_capital_on = 2131689481;

        public static final int abc_search_hint = 2131689492;

        public static final int abc_searchview_description_clear = 2131689493;

        public static final int abc_searchview_description_query = 2131689494;

        public static final int abc_searchview_description_search = 2131689495;

        public static final int abc_searchview_description_submit = 2131689496;

        public static final int abc_searchview_description_voice = 2131689497;

        public static final int abc_shareactionprovider_share_with = 2131689498;

        public static final int abc_shareactionprovider_share_with_application = 2131689499;

        public static final int abc_toolbar_collapse_description = 2131689500;

        public static final int search_menu_title = 2131689571;

        public static final int status_bar_notification_info_overflow = 2131689573;

    }
}
