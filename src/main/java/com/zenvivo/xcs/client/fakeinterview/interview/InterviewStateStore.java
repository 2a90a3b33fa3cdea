package com.zenvivo.xcs.client.fakeinterview.interview;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;

/**
 * 状态存储
 */
public class InterviewStateStore {

    /**
     * Keys are built as prefix|userId|interviewType|state, so each logged-in user keeps separate
     * records. An entry holding an empty string counts as absent.
     */
    public static final boolean hasState(String interviewType, String state) {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + interviewType + "|" + state, ""));
    }

    public static final String getState(String interviewType, String state) {
        return SPUtils.getInstance().getString("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + interviewType + "|" + state, "");
    }

    public static final void clearState(String interviewType, String state) {
        // Clearing writes an empty string, the same value that hasState treats as absent.
        SPUtils.getInstance().put("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + interviewType + "|" + state, "");
    }

    public static final void saveState(String interviewType, String state, String voiceTxt) {
        // Saving an empty voiceTxt has the same effect as clearState.
        SPUtils.getInstance().put("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + interviewType + "|" + state, voiceTxt);
    }

}
