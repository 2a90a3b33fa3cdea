/*
 * Drives the H5 address settings screen the way a user reaches it. The first test long-presses the
 * title on the main page's tab 2 and catches the settings intent. It then types a new address into
 * the interviewlist row, saves, reopens the main page and checks that the recruit WebView loads
 * that address. The second test rebinds one row view to another entry and checks that typing
 * changes only the entry it now shows. Both tests rely on the h900dp qualifier, since a row with
 * no view returns a null holder.
 */
package com.zenvivo.xcs.client.hybrid.h5.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.openMainPage;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import standin.TestServers;

/**
 * The H5 settings screen, opened from the Me tab as the app opens it; the screen is tall enough to
 * show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class H5ConfigActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.gateway();
        TestServers.http();
    }

    @Test
    public void savedAddressIsTheOneTheRecruitTabLoads() {
        // Kept so the finally block can restore the entry and later tests see the address they
        // expect.
        String original = H5UrlConfig.getUrl("interviewlist");
        try {
            IndexTabActivity main = openMainPage();
            ((CommonTabLayout) main.findViewById(R.id.tabLayout)).setCurrentTab(2);
            // Robolectric only records the started intent, so the test checks its target and
            // builds the settings activity from it.
            main.findViewById(R.id.tv_title).performLongClick();
            Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(H5ConfigActivity.class.getName(), settings.getComponent().getClassName());
            H5ConfigActivity screen = Robolectric.buildActivity(H5ConfigActivity.class, settings).setup().get();

            RecyclerView list = screen.findViewById(R.id.settingList);
            List<H5UrlConfig.PageEntry> rows = ((H5ConfigActivity.UrlAdapter) list.getAdapter()).getItems();
            // Walks the adapter's entries to the interviewlist row; if no entry has that name, get
            // throws and the test fails.
            int row = 0;
            while (!"interviewlist".equals(rows.get(row).name)) row++;
            // The holder exists only for a row that has been laid out, which is why the screen is
            // made tall enough for every row.
            H5ConfigActivity.UrlAdapter.UrlViewHolder holder =
                    (H5ConfigActivity.UrlAdapter.UrlViewHolder) list.findViewHolderForAdapterPosition(row);
            holder.getUrlEdit().setText("http://127.0.0.1:1/interviewList.html");
            // Saving is expected to close the screen; the saved address must survive into the next
            // main page.
            screen.findViewById(R.id.btnSet).performClick();
            assertTrue(screen.isFinishing());

            IndexTabActivity again = openMainPage();
            // Fragment 1 of the new main page holds the recruit WebView, and the shadow reports
            // the last URL it was asked to load.
            WebView recruit = again.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.browserWbv);
            assertEquals("http://127.0.0.1:1/interviewList.html", shadowOf(recruit).getLastLoadedUrl());
        } finally {
            HashMap<String, String> back = new HashMap<>();
            back.put("interviewlist", original);
            H5UrlConfig.saveCustomUrls(back);
        }
    }

    @Test
    public void rowShownForAnotherEntryEditsOnlyThatEntry() {
        H5ConfigActivity screen = Robolectric.buildActivity(H5ConfigActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.settingList);
        H5ConfigActivity.UrlAdapter adapter = (H5ConfigActivity.UrlAdapter) list.getAdapter();
        List<H5UrlConfig.PageEntry> rows = adapter.getItems();
        String first = rows.get(0).url;
        // the first row's view, recycled for the second entry as a scrolled list does
        H5ConfigActivity.UrlAdapter.UrlViewHolder holder =
                (H5ConfigActivity.UrlAdapter.UrlViewHolder) list.findViewHolderForAdapterPosition(0);
        // Rebinds the holder from entry 0 to entry 1; an edit made now must go to entry 1.
        adapter.bindViewHolder(holder, 1);
        holder.getUrlEdit().setText("http://127.0.0.1:1/edited.html");
        // Fails if typing still updated the entry that the holder was bound to first.
        assertEquals(first, rows.get(0).url);
        assertEquals("http://127.0.0.1:1/edited.html", rows.get(1).url);
    }
}
