/*
 * Shows the interview report screen: on creation it runs the base activity setup and then inflates
 * activity_interview_report, with no further logic.
 */
package com.zenvivo.xcs.client.report;

import android.os.Bundle;

import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.R;

/**
 * ClassName: InterviewReportActivity
 */
public class InterviewReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_report);
    }
}
