package com.zenvivo.xcs.client.fakeinterview.interview;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;

/**
 * 状态存储
 */
public class InterviewStateStore {

    /**
     * Keys are built as prefix|userId|companyId|postId, so each logged-in user keeps separate
     * records. An entry holding an empty string counts as absent.
     */
    public static final boolean hasState(String companyId, String postId) {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + companyId + "|" + postId, ""));
    }

    public static final String getState(String companyId, String postId) {
        return SPUtils.getInstance().getString("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + companyId + "|" + postId, "");
    }

    public static final void clearState(String companyId, String postId) {
        // Clearing writes an empty string, the same value that hasState treats as absent.
        SPUtils.getInstance().put("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + companyId + "|" + postId, "");
    }

    public static final void saveState(String companyId, String postId, String jobId) {
        // Saving an empty jobId has the same effect as clearState.
        SPUtils.getInstance().put("INTERVIEW_STATE_RECORD_PREFIX|" + UserController.getSessionInfo().getUserId() + "|" + companyId + "|" + postId, jobId);
    }

}
