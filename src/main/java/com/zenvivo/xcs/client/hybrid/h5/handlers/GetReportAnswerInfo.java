/*
 * Answers a page's request for the recorded answers of one report. It reads reportId from the
 * message data and lists the stored interview archives for that report. The reply is a JSON array
 * with the problem id and audio duration of each answer archive.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers;

import android.annotation.SuppressLint;

import com.github.prirotia.commlib.Log.LogProxy;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;
import com.zenvivo.xcs.client.utils.AudioUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetReportAnswerInfo extends JavaScriptInterfaceAdapter {

    public static final String TAG = "GetReportAnswers";

    public GetReportAnswerInfo(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    /**
     * Data that fails to parse, or parses to null, ends the call with no reply to the page.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onEventAction0(H5Message message) {
        ReportInfo reportInfo = null;
        try {
            reportInfo = GSON.fromJson(message.getData(), ReportInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reportInfo == null) {
            return;
        }
        String reportId = reportInfo.reportId;

        HashMap<String, String> properties = new HashMap<>();
        properties.put("companyId", "-1");
        properties.put("reportId", reportId);

        // The subscription result is not kept, and an error is only logged, so on failure the page
        // gets no reply; no scheduler is set here, so the work runs on whatever thread
        // listArchives emits on.
        new RxInterviewArchivist(properties)
                .listArchives()
                .map((Function<List<AbsArchive>, String>) list -> {
                    List<AnswerInfo> infoList = new ArrayList<>();
                    for (AbsArchive archive : list) {
                        // Only AnswerArchive entries are listed; other archive types are skipped.
                        if (archive instanceof AnswerArchive) {
                            AnswerInfo info = new AnswerInfo();
                            try {
                                // An unreadable audio file yields a duration of 0 rather than
                                // dropping the whole list.
                                info.duration = AudioUtils.getAudioDuration(((AnswerArchive) archive).getAnswerContentsPath());
                            } catch (Exception e) {
                                info.duration = 0;
                            }
                            // The problem id is turned into a string, so a list of one answer with
                            // id 12 yields [{"problemId":"12","duration":...}].
                            info.problemId = "" + archive.getProblemId();
                            infoList.add(info);
                        }
                    }
                    return GSON.toJson(infoList);
                })
                .subscribe(s -> {
                    LogProxy.d(TAG, "onActionCallBack >>> " + s);
                    onActionCallBack(s, message);
                }, e -> LogProxy.e(TAG, e.getMessage()));
    }

    /**
     * Gson fills this field from the "reportId" key of the message data by name.
     */
    public static class ReportInfo implements ProguardFree {
        public String reportId;
    }

    /**
     * Gson serialises these field names as the keys of each entry in the reply array.
     */
    public static class AnswerInfo implements ProguardFree {
        public String problemId;
        public int duration;
    }

}
