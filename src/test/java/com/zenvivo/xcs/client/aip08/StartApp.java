/*
 * Starts the test gateway and HTTP servers and opens the main page through
 * TestScreens.openMainPage(). It then prints one line per bottom tab: a marker for the selected
 * tab and the tab title. After that comes either the URL last loaded in the tab's web view or the
 * Me page's nickname followed by its menu item texts. It asserts nothing, so the printed text is
 * its whole result.
 */
package com.zenvivo.xcs.client.aip08;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import standin.TestScreens;
import standin.TestServers;

/**
 * The README's start command (mvn test -Dtest=StartApp; no test pattern matches the name, so the
 * test run leaves it out): starts the stand-in servers, launches SplashActivity under Robolectric
 * until the main page shows, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServers.gateway();
        TestServers.http();
        IndexTabActivity main = TestScreens.openMainPage();
        CommonTabLayout tabs = main.findViewById(R.id.tabLayout);
        // Assumes the fragment manager lists the pages in tab order, so index i pairs each tab
        // title with its page.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        StringBuilder out = new StringBuilder("\nSplashActivity opened " + main.getClass().getSimpleName() + "\n");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == tabs.getCurrentTab() ? "[*] " : "[ ] ").append(tabs.getTitleView(i).getText()).append(": ");
            View page = pages.get(i).getView();
            WebView web = page.findViewById(R.id.browserWbv);
            // A page without browserWbv is taken to be the Me page; its nickname and menu item
            // views are read as TextViews, and any of them missing would throw.
            if (web != null) {
                out.append("web page ").append(Shadows.shadowOf(web).getLastLoadedUrl());
            } else {
                out.append(((TextView) page.findViewById(R.id.tvNickName)).getText());
                for (int id : new int[] {R.id.item_user_info, R.id.item_history, R.id.item_share, R.id.item_feedback,
                        R.id.item_message, R.id.item_helper, R.id.item_contact, R.id.item_about}) {
                    out.append(" | ").append(((TextView) page.findViewById(id)).getText());
                }
            }
            out.append('\n');
        }
        System.out.println(out);
    }
}
