/*
 * Lets a page send a request through NettyClient. The message data supplies a host code, a URL and
 * a parameter map; the response, or the error on failure, goes back to the page as URL-encoded
 * JSON.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers;

import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.core.CommMessageReq;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * H5页面调用原生方法发送请求 CommonUrlTransfer
 */
public class CommonUrlTransfer extends JavaScriptInterfaceAdapter {

    public CommonUrlTransfer(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    @Override
    protected void onEventAction0(H5Message message) {
        // Gson reads the data into a plain map, so "param" must be a JSON object to pass the Map
        // cast, and "hostCode" and "url" must be strings.
        Map<String, Object> map = GSON.fromJson(message.getData(), HashMap.class);
        String hostCode = (String) map.get("hostCode");
        String url = (String) map.get("url");
        Location location = new Location(hostCode, url);
        Map<String, Object> param = (Map) map.get("param");

        NettyClient.sendMessage(new CommMessageReq(new MessageCallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                String result = com.alibaba.fastjson.JSON.toJSONString(response);
                // URLEncoder turns spaces into "+", and replaceAll turns them into "%20" so the
                // page can decode with decodeURIComponent. A literal "+" in the JSON is already
                // "%2B" and is untouched: "a b+c" becomes "a%20b%2Bc".
                onActionCallBack(URLEncoder.encode(result).replaceAll("\\+", "%20"), message);
            }
            // A failed request is answered too, with the error, so the page is not left waiting.
            @Override
            public void onFailure(TunnelError error) {
                String result = com.alibaba.fastjson.JSON.toJSONString(error);
                onActionCallBack(URLEncoder.encode(result).replaceAll("\\+", "%20"), message);
            }
        }, location, param));
    }
}
