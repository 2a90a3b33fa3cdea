/*
 * Turns a page's action report into a page-show log entry: it parses an id, a name and optional
 * extra text from the message data and passes them to ActionLogger.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers;

import android.text.TextUtils;

import com.github.prirotia.commlib.Log.LogProxy;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.log.action.elk.PageEvent;

public class RecordActionEvent extends JavaScriptInterfaceAdapter {

    public RecordActionEvent(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    @Override
    protected void onEventAction0(H5Message message) {
        String actionInfo = message.getData();
        ActionInfo info = null;
        try {
            info = GSON.fromJson(actionInfo, ActionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both id and name must be non-empty; bad JSON, a null result or a missing field is logged
        // with the raw data and dropped.
        if (info == null || TextUtils.isEmpty(info.id) || TextUtils.isEmpty(info.name)) {
            LogProxy.e("RecordActionEvent", "invalid action >>> " + actionInfo);
            return;
        }
        LogProxy.d("RecordActionEvent", "h5 action record >>> " + actionInfo);
        // extra is passed as given and stays null when the data has no "extra" key.
        ActionLogger.reportPageShowWithExtra(new PageEvent(info.id, info.name), info.extra);
    }

    /**
     * Gson fills id, name and extra from the JSON keys of the same names.
     */
    class ActionInfo implements ProguardFree {
        public String id;
        public String name;
        public String extra;
    }
}
