/*
 * Holds the log configuration reply and reads its logging switch.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.alibaba.fastjson.JSONObject;
import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

/**
 * ClassName: LogConfigResp
 */
public class LogConfigResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public List<Object> ex_data;


    /**
     * Returns true only when the first list item is a JSONObject whose switch value is the string
     * 1. A null or empty list or another item type prints a stack trace and gives false. A numeric
     * 1 also gives false, because equals compares against a String.
     */
    public boolean openLog() {
        boolean result = false;
        try {
            Object data = this.ex_data.get(0);
            JSONObject exData = (JSONObject) data;
            Object switchValue = exData.get("switch");
            result = "1".equals(switchValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static class ExDataBean implements ProguardFree {
        public Object jsonSwitch;
    }
}
