/*
 * Builds one JSON log record for a PageEvent. The constructor captures the user id, the event's id
 * and name, the current time and a message, then adds fixed platform and channel fields, and
 * provide() serializes the object with GsonUtils.
 */
package com.zenvivo.xcs.client.log.action.elk.provider;

import com.blankj.utilcode.util.GsonUtils;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.log.action.elk.PageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionStringProvider implements ProguardFree, ActionProvider {

    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gson writes fields under their own names, so these names are the JSON keys, and renaming one
     * changes the record's format.
     */
    private String userid;
    private String dotid;
    private String dotid_desc;
    private String date;
    private String message;
    private String terminal;
    private String terminal_desc;
    private String channelid;
    private String channelid_desc;
    private String clientid;

    public ActionStringProvider(String userId, PageEvent pageEvent, String message) {
        this.userid = userId;
        this.dotid = pageEvent.getPageId();
        this.dotid_desc = pageEvent.getPageName();
        // The date is stamped once, at construction, as 24-hour local time in the pattern above,
        // not when provide() runs.
        this.date = format.format(new Date().getTime());
        this.message = message;


        this.terminal = "6";
        this.terminal_desc = "Android平台";
        this.channelid = "huawei";
        this.channelid_desc = "UniHuawei";
        this.clientid = "1.0.5";
    }

    @Override
    public String provide() {
        return GsonUtils.toJson(this);
    }
}
