/*
 * Answers a bridge message only after a fixed five-second pause, replying through the inherited
 * callback with a fixed prefix followed by the current epoch milliseconds.
 */
package com.zenvivo.xcs.client.hybrid.h5.testhandler;

import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

public class TestObjcCallback extends JavaScriptInterfaceAdapter {

    public TestObjcCallback(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    @Override
    protected void onEventAction0(H5Message message) {
        try {
            // Blocks the calling thread for 5000 ms; an interrupt is only printed, so the reply
            // still goes out.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String currentTime = "TestObjcCallback:" + System.currentTimeMillis();
        onActionCallBack(currentTime, message);
    }
}
