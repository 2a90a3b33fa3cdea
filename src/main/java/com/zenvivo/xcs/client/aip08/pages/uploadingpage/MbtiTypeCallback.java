/*
 * A package-private MessageCallBack that writes its result straight into a field of the
 * UploadingActivity it holds; it returns nothing and keeps no state apart from that reference.
 */
package com.zenvivo.xcs.client.aip08.pages.uploadingpage;

import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.sockets.message.personality.GetMbtiResp;

/**
 * Sets mbtiType on activity, with "unknow" when the response or its ex_data is null, or the call
 * fails. activity must be set before either callback runs.
 */
class MbtiTypeCallback implements MessageCallBack<GetMbtiResp> {
    UploadingActivity activity;

    @Override
    public void onSuccess(GetMbtiResp getMbtiResp) {
        // Both null checks run first, so neither a null response nor a null ex_data is
        // dereferenced; a present ex_data copies mbti as it is, even when that is null.
        if (getMbtiResp != null && getMbtiResp.ex_data != null) {
            activity.mbtiType = getMbtiResp.ex_data.mbti;
        } else {
            activity.mbtiType = "unknow";
        }
    }

    @Override
    public void onFailure(TunnelError tunnelError) {
        activity.mbtiType = "unknow";
    }
}
