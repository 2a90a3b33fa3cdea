/*
 * Screen that lists one company's jobs for practice interviews. onCreate binds the views, injects
 * companyId from the intent, installs an adapter over postList and sends a GetJobsReq through
 * NettyClient. On success the callback switches to the main thread to refill postList, refresh the
 * list and fill the header with the logo, name, summary and introduction. Tapping a row logs the
 * choice, then opens interview preparation, or opens login first with a URI that leads on to
 * preparation. onDestroy cancels any main-thread task still pending and releases the media player.
 */
package com.zenvivo.xcs.client.aip08.pages.jobselect;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.NettyClient;
import com.zenvivo.xcs.client.aip08.AppLogger;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.TunnelError;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;
import com.zenvivo.xcs.client.sockets.message.index.GetJobsReq;
import com.zenvivo.xcs.client.sockets.message.index.GetJobsResp;
import com.zenvivo.xcs.client.sockets.message.interview.CompanyConstant;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@Route(path = "/select/jobselect")
public class JobSelectAct extends BaseActivity {

    @BindView(R.id.iconImg)
    ImageView iconImg;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.simpleInfoTv)
    TextView simpleInfoTv;
    @BindView(R.id.introductionImg)
    ImageView introductionImg;
    @BindView(R.id.introductionTv)
    TextView introductionTv;
    @BindView(R.id.blueIndicatorV)
    View blueIndicatorV;
    @BindView(R.id.jobTitleTv)
    TextView jobTitleTv;
    @BindView(R.id.headerCstl)
    ConstraintLayout headerCstl;
    @BindView(R.id.jobsRcl)
    RecyclerView jobsRcl;

    private final String TAG = "JobSelectAct";

    private MediaPlayer mediaPlayer;

    /**
     * ARouter inject fills this from the "company_id" extra; required = true, yet a missing extra
     * only logs an error and leaves the field null.
     */
    @Autowired(name = "company_id", required = true)
    String companyId;

    /**
     * Holds the main-thread tasks scheduled by response callbacks, so onDestroy can cancel any
     * that have not yet run.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Backing list for the adapter. showJobs changes its contents in place and never reassigns it,
     * so the adapter, which reads this field on every call, sees the new rows after
     * notifyDataSetChanged.
     */
    List<GetJobsResp.ExDataBean.PostListBean> postList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before setupRecyclerView uses jobsRcl, and inject
        // must run before requestJobs reads companyId.
        setContentView(R.layout.jobselect_act);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        setupRecyclerView();
        // String.valueOf turns a null companyId into the text "null", and that text is what the
        // request then carries.
        requestJobs(String.valueOf(companyId));
        mediaPlayer = MediaPlayer.create(this, R.raw.invite_interview);
        mediaPlayer.setLooping(true);
        super.onCreate(savedInstanceState);
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageJobSelect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once the composite is disposed, any task a late response adds to it is disposed
        // immediately, so showJobs never runs against this destroyed activity.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // stop is called only while the player is playing, but release runs in every case.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    private void setupRecyclerView() {
        // Vertical and not reversed, so position 0 is drawn at the top.
        jobsRcl.setLayoutManager(new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
        ));
        jobsRcl.setAdapter(new JobListAdapter());
    }

    @OnClick({R.id.btn_nav_back})
    public void onViewClicked(View view) {
        // Only the back button id has a case here.
        switch (view.getId()) {
            case R.id.btn_nav_back:
                finish();
        }
    }

    private void requestJobs(String companyId) {
        GetJobsReq jobsReq = new GetJobsReq(new MessageCallBack<GetJobsResp>() {
            @Override
            public void onSuccess(GetJobsResp data) {
                AppLogger.logDebug(TAG, "onSuccess:" + data);
                // Views are updated on the main thread; the task is disposed together with the activity.
                Disposable disposable = AndroidSchedulers.mainThread()
                        .scheduleDirect(() -> showJobs(data));
                disposables.add(disposable);
            }

            private void showJobs(GetJobsResp data) {
                // The response's list replaces any earlier rows instead of being appended; addAll
                // throws if the response carries a null list.
                List<GetJobsResp.ExDataBean.PostListBean> jobs = data.getEx_data().getPostList();
                postList.clear();
                postList.addAll(jobs);
                // The adapter is set in setupRecyclerView, so requireNonNull holds once onCreate
                // has run.
                Objects.requireNonNull(jobsRcl.getAdapter()).notifyDataSetChanged();

                Glide.with(JobSelectAct.this)
                        .load(data.getEx_data().getLogoUrl())
                        .into(iconImg);
                nameTv.setText(data.getEx_data().getName());
                // With a scale of 500 the summary reads as the listing-state name, then " | 500人 |
                // ", then the recruit tag.
                simpleInfoTv.setText(CompanyConstant.getIpoStateName(data.getEx_data().getCompanyListing()) +
                        " | " + data.getEx_data().getScale() + "人 | " +
                        data.getEx_data().getRecruitTag());
                introductionTv.setText(data.getEx_data().getAbstractInfo());
            }

            @Override
            public void onFailure(TunnelError error) {
                AppLogger.logDebug(TAG, "onFail:" + error.getErrorMsg());
            }
        });
        jobsReq.setCompany_id(companyId);
        NettyClient.sendMessage(jobsReq);
    }

    private void navigateToPrepare(String jobId, String questionCount) {
        // Any login state other than 1 takes the login branch.
        if (UserController.getSessionInfo().getLoginState() != 1) {
            // Not logged in: log in first, then continue to the interview preparation.
            String loginFinishUri = "aip:///interview/prepare" +
                    "?companyId=" + companyId +
                    "&jobId=" + jobId +
                    "&questionAmount=" + questionCount +
                    "&interviewType=practice";
            ARouter.getInstance().build("/user/login")
                    .withString("login_finish_uri", loginFinishUri)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                        }
                    });
        } else {
            // Passes the same four values as the login URI's query, here as string extras.
            ARouter.getInstance().build("/interview/prepare")
                    .withString("jobId", jobId)
                    .withString("companyId", companyId)
                    .withString("questionAmount", questionCount)
                    .withString("interviewType", "practice")
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.jobNameTv)
        TextView jobNameTv;
        @BindView(R.id.practiceTimesTv)
        TextView practiceTimesTv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The adapter is declared with the raw RecyclerView.Adapter type, so the two overrides below
     * take the base holder type and delegate to the typed helpers, casting the holder to
     * ViewHolder where they need to.
     */
    private class JobListAdapter extends RecyclerView.Adapter {

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jobselect_items, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindViewHolder(ViewHolder holder, int position) {
            final GetJobsResp.ExDataBean.PostListBean bean = postList.get(position);
            holder.jobNameTv.setText(bean.getPostName());
            // A practice count of 3 shows as "已练习3次".
            holder.practiceTimesTv.setText("已练习" + bean.getPracticeNum() + "次");

            if (UserController.getSessionInfo().getLoginState() != 1) {
                holder.practiceTimesTv.setVisibility(View.INVISIBLE);
            }

            // A fresh listener is set on every bind and captures this position's bean, so a
            // recycled row opens the job it currently shows.
            holder.itemView.setOnClickListener(view -> {
                HashMap<String, String> map = new HashMap<>();
                // The company name is read back from the header TextView, which showJobs sets in
                // the same main-thread task that fills the list.
                map.put("company", nameTv.getText().toString());
                map.put("job", bean.getPostName());
                ActionLogger.reportPageShowWithExtra(
                        ActionCatalog.jobPositionSelect, map
                );
                navigateToPrepare(bean.getPostId(), bean.getQuestionNum());
            });
        }

        @Override
        public int getItemCount() {
            // Zero until a successful response fills postList, so the list starts empty.
            return postList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }
    }
}
