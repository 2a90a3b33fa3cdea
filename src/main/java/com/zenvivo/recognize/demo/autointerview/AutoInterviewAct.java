/*
 * Runs an automated interview screen whose text is driven by a controller. onCreate builds the
 * controller with two fixed request parameters, attaches this activity as its view and starts the
 * interview. The controller then calls back into showQuestion, showPreview, appendText and
 * showTime to update the two text views. transcript holds the committed text, while a preview is
 * drawn after it without being stored. The answer button hands control back to the controller, and
 * onDestroy releases it.
 */
package com.zenvivo.recognize.demo.autointerview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.autointerview.AutoInterviewImpl;
import com.zenvivo.xcs.client.autointerview.standard.InterviewController;
import com.zenvivo.xcs.client.autointerview.view.InterviewView;

import java.util.HashMap;

public class AutoInterviewAct extends BaseActivity implements InterviewView {
    @BindView(R.id.tvAQ)
    TextView tvAQ;
    @BindView(R.id.btStartAnswer)
    Button btStartAnswer;
    @BindView(R.id.tvtime)
    TextView tvtime;
    private InterviewController interviewController;

    protected final String tag = "AutoInterviewAct";

    private String transcript = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_interview);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", "2");
        params.put("post_id", "1");
        interviewController = new AutoInterviewImpl(this, params);
        interviewController.attachView(this);
        interviewController.startInterview();
    }

    @Override
    public void showQuestion(String itemQuestion) {
        // Starts from the displayed text rather than transcript, so a preview still on screen from
        // showPreview is kept as part of the transcript.
        transcript = tvAQ.getText().toString();
        transcript += "\n" + itemQuestion + "\n";
        tvAQ.setText(transcript);
    }

    @Override
    public void showPreview(String question) {
        // The preview is drawn but not saved, so each call replaces the previous one instead of
        // stacking: with transcript "Q\n", previews "ab" then "abc" leave "Q\nabc" on screen.
        tvAQ.setText(transcript + question);
    }

    @Override
    public void appendText(String itemText) {
        transcript += itemText;
        tvAQ.setText(transcript);
    }

    @Override
    public void showTime(String time) {
        // Each time goes on its own line after all earlier ones; nothing is ever cleared.
        tvtime.setText(tvtime.getText() + time + "\n");
    }

    @OnClick
    public void onViewClicked() {
        interviewController.startAnswer();
        // Hiding the button after the first click means startAnswer is triggered from it only
        // once.
        btStartAnswer.setVisibility(View.GONE);
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onFinish(String reportId) {

    }

    @Override
    public void onNotice(String notice) {

    }

    @Override
    public void onEvent(String event, long time, String extra) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; the controller was created in onCreate, so it exists
        // whenever this runs.
        interviewController.release();
    }
}
