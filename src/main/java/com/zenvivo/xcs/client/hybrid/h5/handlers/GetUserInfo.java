/*
 * Replies to a page with the current session's user id, as a JSON object
 * {"code":"0","userid":...}.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers;

import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetUserInfo extends JavaScriptInterfaceAdapter {

    public GetUserInfo(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    @Override
    protected void onEventAction0(H5Message message) {
        String userId = UserController.getSessionInfo().getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code","0");
            jsonObject.put("userid",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is sent even if a put fails; with org.json, putting a null userId removes the
        // key, so the page then sees only "code".
        onActionCallBack(jsonObject, message);
    }
}
