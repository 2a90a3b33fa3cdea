/*
 * Asserts nothing, so it passes whenever the screen builds; its output lists each child of
 * btn_recognize's parent group as [text] on its own line.
 */
package com.zenvivo.recognize.demo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivo.xcs.client.aip08.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestServers;

/**
 * The README's start command for the speech demo (mvn test -Dtest=StartDemo; no test pattern
 * matches the name, so the test run leaves it out): starts the stand-in gateway, which the demo's
 * verify-code button asks, launches the demo's IndexActivity under Robolectric and prints what it
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {

    @Test
    public void start() throws Exception {
        // The returned gateway is not kept; only starting it matters here.
        TestServers.gateway();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The row is found through btn_recognize's parent, and each child is read as a TextView,
        // which every Button is.
        ViewGroup buttons = (ViewGroup) index.findViewById(R.id.btn_recognize).getParent();
        StringBuilder out = new StringBuilder("\n" + IndexActivity.class.getName() + " shows:\n");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            out.append("[").append(((TextView) buttons.getChildAt(i)).getText()).append("]\n");
        }
        System.out.println(out);
    }
}
