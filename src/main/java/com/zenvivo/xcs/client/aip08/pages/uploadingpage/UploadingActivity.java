/*
 * Shows the progress of an interview upload and lets the user move on once it ends. onCreate
 * injects the route extras, binds the views and subscribes to InterviewUploadManager for the
 * Uploading step. Results arrive in onUploadResult, which keeps the latest one and posts the
 * matching UI change to the main thread through mainHandler. The next button then opens the report
 * page after success or asks the manager to retry after failure. A network callback is registered
 * in onResume and removed in onPause, so a lost connection raises a toast while the page is in
 * front.
 */
package com.zenvivo.xcs.client.aip08.pages.uploadingpage;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.InterviewUploadManager;
import com.zenvivo.xcs.client.UploadResult;
import com.zenvivo.xcs.client.UploadStep;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.fakeinterview.FakeInterviewActN;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;

import java.util.HashMap;
import java.util.List;

@Route(path = "/interview/uploading")
public class UploadingActivity extends BaseActivity {

    @BindView(R.id.nextBt)
    Button nextBt;
    @BindView(R.id.loading_img)
    LottieAnimationView loadingView;
    @BindView(R.id.loading_finish_tv)
    TextView loadingFinishTv;

    @Autowired(name = "report_id")
    String reportId;
    @Autowired(name = "from")
    String fromSource;

    String mbtiType;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadResult uploadResult;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before subscribeUploadState, because initAndStartUpload reads
        // reportId and the branch there reads fromSource.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.uploading_layout);
        // Binding needs the layout set on the line above; without it nextBt is not assigned and
        // the next line throws.
        ButterKnife.bind(this);
        nextBt.setOnClickListener(this::onNextClick);

        PageRecordSubscriber.register(this, ActionCatalog.pageUploadLoading);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no network the page only shows a toast; the upload is still started below.
        if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
            ToastUtils.showShort(R.string.network_unavailable);
        }
        subscribeUploadState();
    }

    private void onNextClick(View v) {
        proceedToNext();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new callback is made each resume, so onPause always unregisters the instance
        // registered in the same resume.
        networkCallback = new NetworkStateCallback();
        NetworkRequest request = new NetworkRequest.Builder().build();
        connectivityManager.registerNetworkCallback(request, networkCallback);

    }

    @Override
    protected void onPause() {
        super.onPause();
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    /**
     * Back is handled wholly here without calling super: any FakeInterviewActN left in the
     * activity list is finished, the upload is stopped, then delayFinish is called with 100 ms.
     */
    @Override
    public void onBackPressed() {
        List<Activity> activities = com.blankj.utilcode.util.ActivityUtils.getActivityList();
        for (Activity a : activities) {
            if (a instanceof FakeInterviewActN) {
                a.finish();
            }
        }
        InterviewUploadManager.INSTANCE.stopUpload();
        delayFinish(100L);
    }

    /**
     * Does nothing until a first result has arrived. Code 2147483647 (Integer.MAX_VALUE, success)
     * opens the report; 2147483645 (failure) retries the Uploading step; any other code, such as
     * 2147483644 while loading, is ignored.
     */
    private void proceedToNext() {
        ActionLogger.reportPageShow(ActionCatalog.uploadNextClick);
        AppLogger.logDebug("UploadingActivity", "mReportId=" + reportId);
        if (uploadResult != null) {
            if (Integer.MAX_VALUE == uploadResult.getErrCode()) {
                openReportDetail(reportId);
            } else if (2147483645 == uploadResult.getErrCode()) {
                InterviewUploadManager.INSTANCE.retryUpload(UploadStep.Uploading);
            }
        }

    }

    private void openReportDetail(String mReportId) {
        InterviewUploadManager.INSTANCE.stopUpload();
        // The report id goes into the params string; for reportId "r42" it is
        // "report_data=r42__recruitment". This page finishes only once navigation reports arrival.
        ARouter.getInstance().build("/browser/function").withString("type", "report_detail")
                .withString("params", "report_data=" + mReportId + "__recruitment")
                .withString("source", "interview").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                delayFinish(100L);
            }
        });
    }

    /**
     * 开始监听
     */
    private void subscribeUploadState() {
        // The result callback is registered before the upload is started on the next lines.
        InterviewUploadManager.INSTANCE.regUploadCallBack(this, UploadStep.Uploading, this::onUploadResult);
        // Written as "mbti".equals(...) so a null fromSource still starts an upload; when the
        // source is "mbti", this method only registers the callback.
        if (!"mbti".equals(fromSource)) {
            HashMap map = new HashMap();
            InterviewUploadManager.INSTANCE.initAndStartUpload(reportId,UploadStep.Uploading,map);
        }
    }

    /**
     * The result is stored before the switch so proceedToNext acts on the latest code. Codes other
     * than the three cases are stored but change no UI.
     */
    private void onUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
        switch (uploadResult.getErrCode()) {
            case 2147483644:
                postShowLoading();
                break;
            case 2147483645:
                // The retry count is the first element of the pair from getRetryTimes.
                postUploadFailure(uploadResult.getRetryTimes().getFirst(), uploadResult.getErrMsg());
                break;
            case 2147483647:
                postUploadSuccess();
                break;
        }
    }

    private void postShowLoading() {
        mainHandler.post(this::showLoading);
    }

    private void showLoading() {
        // The button stays disabled while loading, so proceedToNext cannot run mid-upload from a
        // click.
        nextBt.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        loadingFinishTv.setVisibility(View.GONE);
    }

    private void postUploadFailure(int retryTimes, String errMsg) {
        // Takes reportId at posting time; the posted lambda uses this copy.
        final String reportId = this.reportId;
        mainHandler.post(() -> showUploadFailure(retryTimes, errMsg, reportId));
    }

    private void showUploadFailure(int retryTimes, String errMsg, String reportId) {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        loadingFinishTv.setVisibility(View.VISIBLE);
        loadingFinishTv.setText(StringUtils.getString(R.string.upload_fail));
        nextBt.setText(StringUtils.getString(R.string.upload_retry));
        nextBt.setEnabled(true);
        // On the first retry only the message is shown; on the second the report page is opened as
        // well; other counts show only the retry button.
        if (1 == retryTimes) {
            ToastUtils.showShort(errMsg);
        } else if (2 == retryTimes) {
            ToastUtils.showShort(errMsg);
            openReportDetail(reportId);
        }
    }

    private void postUploadSuccess() {
        mainHandler.post(this::showUploadSuccess);
    }

    private void showUploadSuccess() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        loadingFinishTv.setVisibility(View.VISIBLE);
        loadingFinishTv.setText(StringUtils.getString(R.string.upload_success));
        nextBt.setText(StringUtils.getString(R.string.upload_next_step));
        nextBt.setEnabled(true);
    }


    /**
     * Static, so it holds no reference to the activity. Only onLost acts, with a toast;
     * onAvailable does no more than the base class.
     */
    private static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            ToastUtils.showShort(R.string.network_unavailable);
        }
    }
}
