/*
 * Holds int identifiers of string resources as constants in the nested StringIds class. Most
 * fields are initialized where they are declared and are compile-time constants. The seven hx_
 * fields are blank finals that get their values in the static block instead.
 */
package com.zenvivo.synthesize.library;

/**
 * 资源文件ID的常量
 */
public final class ResourceIds {

    public static final class StringIds {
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
        /**
         * Because they are assigned in the static block, these are not constant variables: other
         * classes read them at runtime instead of inlining the value, and they cannot serve as
         * switch case labels.
         */
        public static final int hx_speech_synthesis;
        public static final int hx_status_connect_and_auth_success;
        public static final int hx_status_connect_fail;
        public static final int hx_status_data_receiver_fail;
        public static final int hx_status_data_send_fail;
        public static final int hx_status_network_disable;
        public static final int hx_status_server_connecting;
        public static final int search_menu_title = 2131689571;
        public static final int status_bar_notification_info_overflow = 2131689573;

        static {
            // Each blank final must be assigned exactly once here, during class initialization, or
            // the class does not compile.
            hx_speech_synthesis = 2131689524;
            hx_status_connect_and_auth_success = 2131689525;
            hx_status_connect_fail = 2131689526;
            hx_status_data_receiver_fail = 2131689527;
            hx_status_data_send_fail = 2131689528;
            hx_status_network_disable = 2131689529;
            hx_status_server_connecting = 2131689530;
        }
    }
}
