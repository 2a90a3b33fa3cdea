/*
 * Screen for an automated interview driven by AutoInterviewImpl through the InterviewController
 * interface. onCreate injects the company and job ids, builds the controller with them, registers
 * this activity as its InterviewView, then calls init and start; the controller later calls back
 * to show questions, prompts, progress and finally the report. A timer polls the controller's
 * volume every 100 ms to drive the wave animation. Back presses open an exit dialog whose buttons
 * release or resume the controller, and taps on the pass area ask the controller to move on.
 */
package com.zenvivo.xcs.client.fakeinterview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.autointerview.AutoInterviewImpl;
import com.zenvivo.xcs.client.autointerview.standard.InterviewController;
import com.zenvivo.xcs.client.autointerview.view.InterviewView;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jaygoo.widget.wlv.WaveLineView;

@Deprecated
public class FakeInterviewAct extends BaseActivity implements InterviewView {

    @BindView(R.id.leftIconImg)
    ImageView leftIconImg;
    @BindView(R.id.leftIconll)
    LinearLayout leftIconll;
    @BindView(R.id.titleCstl)
    ConstraintLayout titleCstl;
    @BindView(R.id.fakeInterviewerImg)
    ImageView fakeInterviewerImg;
    @BindView(R.id.faceCstl)
    ConstraintLayout faceCstl;
    @BindView(R.id.waveLineView)
    WaveLineView waveLineView;
    @BindView(R.id.questionCstl)
    ConstraintLayout questionCstl;
    @BindView(R.id.tvCameraDenied)
    TextView tvCameraDenied;
    @BindView(R.id.nextTv)
    TextView nextTv;
    @BindView(R.id.stateIndicatorImg)
    ImageView stateIndicatorImg;
    @BindView(R.id.progressIndicatorPb)
    ProgressBar progressIndicatorPb;
    @BindView(R.id.questionContentTv)
    TextView questionContentTv;
    private String questionText = "";

    private InterviewController interviewController;

    @Autowired(name = "companyId", required = true)
    String companyId;
    @Autowired(name = "jobId", required = true)
    String jobId;

    private final String logTag = "FakeInterviewAct";
    private boolean started = false;
    private boolean ready = true;
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fake_interview_act);
        ButterKnife.bind(this);
        // Injection must come before the params map below, or both ids would still be null.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        // The controller receives the ids under the keys company_id and post_id.
        params.put("company_id", companyId);
        params.put("post_id", jobId);
        interviewController = new AutoInterviewImpl(this, params);
        started = true;
        interviewController.setView(this);
        // setView comes before init and start, so the view is registered before the controller
        // begins its work.
        interviewController.init();
        startInterview();
        // First poll after 50 ms, then every 100 ms on the main thread, until onDestroy disposes
        // it.
        Disposable volumeUpdateDisposable =
                AndroidSchedulers
                        .mainThread()
                        .schedulePeriodicallyDirect(this::updateVolume, 50, 100, TimeUnit.MILLISECONDS);
        disposables.add(volumeUpdateDisposable);
        waveLineView.startAnim();
        // Lets the wave view follow the activity lifecycle once its animation has been started.
        getLifecycle().addObserver(waveLineView);
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageInterview);
    }

    /**
     * Maps the volume linearly onto the wave view's scale, truncating toward zero: 10 gives 30, 20
     * gives 80, 30 gives 130 and 0 gives -20; no clamp is applied.
     */
    private void updateVolume() {
        double db = interviewController.getVolume();
        int value = (int) ((db - 10) / 20 * 100) + 30;
        waveLineView.setVolume(value);
    }

    @OnClick({R.id.leftIconll, R.id.fakeInterviewerImg, R.id.clickPassAreaCl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftIconll:
                onBackPressed();
                break;
            case R.id.fakeInterviewerImg:
                break;
            // The pass area has no field, only a click binding; tapping it moves the controller
            // on.
            case R.id.clickPassAreaCl:
                interviewController.next();
                break;
        }
    }

    /**
     * Back never closes the screen directly, and the title's back area routes here too; only the
     * exit dialog's positive button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void showInterviewerName(String starName) {
    }

    @Override
    public void showQuestion(String question) {
        questionText = question;
        questionContentTv.setText(questionText);
    }

    /**
     * Opens the report page for reportId through ARouter and finishes only once navigation
     * arrives, so a failed navigation leaves this screen open.
     */
    @Override
    public void showReport(String reportId) {
        ARouter
                .getInstance()
                .build("/browser/function")
                .withString("type", "report_detail")
                .withString("params", "report_id=" + reportId)
                .withString("source", "interview")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }
                });
    }

    @Override
    public void updateProgress(String questionOrder) {
        int progress = parseProgress(questionOrder);
        if (progress >= 0) {
            progressIndicatorPb.setProgress(progress);
        }
    }

    /**
     * Turns a question order into a percentage. Empty gives 0, and a number n gives n / 9 * 100 -
     * 5 truncated, e.g. 3 gives 28 and 9 gives 95; anything that is not a whole number gives -1.
     * updateProgress skips negative results, so -1, and also 0 (which yields -5), leave the bar as
     * it was.
     */
    private int parseProgress(String questionOrder) {
        if (TextUtils.isEmpty(questionOrder)) {
            return 0;
        }
        int progress;
        try {
            long result = Long.valueOf(questionOrder);
            progress = (int) (result / 9F * 100 - 5);
        } catch (Exception e) {
            progress = -1;
        }
        return progress;
    }

    /**
     * Picks the state icon by exact match against the two fixed prompt texts; any other text
     * clears the icon with resource id 0.
     */
    @Override
    public void showNextText(String nextText) {
        String startQuestionTextStr = "思考倒计时结束后可以开始做答\n或点击此区域立即开始做答";
        if (startQuestionTextStr.equals(nextText)) {
            stateIndicatorImg.setImageResource(R.drawable.start);
        } else if ("点击此区域结束做答".equals(nextText)) {
            stateIndicatorImg.setImageResource(R.drawable.end);
        } else {
            stateIndicatorImg.setImageResource(0);
        }
        nextTv.setText(nextText);
    }

    @Override
    protected void onResume() {
        AppLogger.log(logTag, "FakeInterviewActPermissionsDispatcher.onMicPermissionAccessedWithPermissionCheck");
        super.onResume();
        if (ready) {
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ready) {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ready) {
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.log(logTag, "onStop");
        if (ready) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The volume timer is disposed only inside this check, and onCreate assigns the controller
     * before creating that timer. After a confirmed exit, the controller is released a second time
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.log(logTag, "onDestroy");
        if (interviewController != null) {
            interviewController.release();
            disposables.dispose();
        }
    }

    private void startInterview() {
        interviewController.start();
    }

    /**
     * The dialog is not cancelable and ignores outside touches, so neither back presses nor
     * outside taps close it; onExitDismissed runs whenever it does close.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .title("是否要退出当前面试")
                .content("下次进入后将继续当前面试")
                .positiveText("确定")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive(this::confirmExit)
                .onNegative(this::continueInterview)
                .dismissListener(this::onExitDismissed)
                .show();
    }

    /**
     * finish only schedules destruction, so the controller is released here before onDestroy runs.
     */
    private void confirmExit(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
        interviewController.release();
    }

    private void continueInterview(MaterialDialog dialog, DialogAction which) {
        interviewController.resume();
    }

    private void onExitDismissed(DialogInterface dialogInterface) {
        interviewController.onDialogDismissed();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showQuestionDetail(String questionDetailId, long questionId, String questionText) {

    }

    @Override
    public void showLayout(String layout) {
    }

    @Override
    public void changeLayoutType(String layoutType) {
    }
}
