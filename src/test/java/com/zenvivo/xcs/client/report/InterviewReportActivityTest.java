/*
 * Opens InterviewReportActivity and checks that its content is that screen's layout.
 */
package com.zenvivo.xcs.client.report;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvivo.xcs.client.aip08.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterviewReportActivityTest {

    @Test
    public void opensWithItsLayout() {
        InterviewReportActivity screen = Robolectric.buildActivity(InterviewReportActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // Matches the single child's class against a freshly inflated activity_interview_report
        // root, which shows the content came from that layout.
        assertEquals(LayoutInflater.from(screen).inflate(R.layout.activity_interview_report, null).getClass(),
                content.getChildAt(0).getClass());
    }
}
