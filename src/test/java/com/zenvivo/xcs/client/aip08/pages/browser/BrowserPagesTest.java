/*
 * Drives FunctionBrowserActivity and CommonBrowserActivity under Robolectric. Bridge messages go
 * into their web views through TestScreens.callFromPage, and each test waits on the script the
 * bridge evaluates back. Pages open either from an ARouter postcard turned into an intent by
 * TestScreens.route or from a plain intent with a url extra. The tests cover the address a
 * function page builds from its type, params and source extras, and its back navigation. They also
 * cover the bridge handlers for navigation, share picture saving, answer replay, visibility status
 * and gateway transfers, plus the chrome and web view clients' alert and error callbacks.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.callFromPage;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.route;
import static standin.TestScreens.waitFor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PathUtils;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist;
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive;
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive;
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.RePlayInterviewRecord;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.SaveSharePicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import standin.TestServers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The web page screens and the bridge handlers only they serve.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPagesTest {

    /** Messages from the page, then an empty-named one whose reply tells that the bridge handled them. */
    private static void callAndWait(ShadowWebView web, String messages) throws Exception {
        // The extra message is joined with a comma, so messages must be one or more JSON objects
        // with no trailing comma.
        callFromPage(web, messages + ",{\"callbackId\":\"cb_done\",\"handlerName\":\"\",\"data\":\"\"}");
        // Checks for null first, since nothing has been evaluated until the bridge first answers.
        waitFor("bridge", () -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("cb_done"));
    }

    private static ShadowWebView web(android.app.Activity activity) {
        // Both browser activities hold their web view under browserWbv.
        return shadowOf((WebView) activity.findViewById(R.id.browserWbv));
    }

    private static Intent functionPage(String type, String params, String source) {
        // route() turns the postcard into the intent ARouter would start, so the activity can be
        // built from it directly.
        return route(ARouter.getInstance().build("/browser/function")
                .withString("type", type).withString("params", params).withString("source", source));
    }

    @Test
    public void reportPageLoadsItsAddressAndGoesBackToFeedbackOnceThenHome() {
        Intent intent = functionPage("report_detail", "report_data=42__recruitment", "interview");
        assertEquals(FunctionBrowserActivity.class.getName(), intent.getComponent().getClassName());
        FunctionBrowserActivity page = Robolectric.buildActivity(FunctionBrowserActivity.class, intent).setup().get();
        assertEquals(H5UrlConfig.getUrl("interviewreport") + "?from=面试页&report_data=42__recruitment",
                web(page).getLastLoadedUrl());

        // The first back press from a report opened out of an interview starts the feedback
        // function page, carrying the same source.
        page.onBackPressed();
        Intent feedback = nextStarted();
        assertEquals("feed_back", feedback.getStringExtra("type"));
        assertEquals("interview", feedback.getStringExtra("source"));
        // A second report page built from the same intent goes home instead, so the feedback page
        // is offered only once; this relies on state that outlives a single activity.
        FunctionBrowserActivity again = Robolectric.buildActivity(FunctionBrowserActivity.class, intent).setup().get();
        again.onBackPressed();
        assertEquals(IndexTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a page opened without params or source gets no "null" in its address
        FunctionBrowserActivity history = Robolectric.buildActivity(FunctionBrowserActivity.class,
                route(ARouter.getInstance().build("/browser/function").withString("type", "history_report"))).setup().get();
        // history_report maps to the historylist address, and with no params the address ends in a
        // bare question mark.
        assertEquals(H5UrlConfig.getUrl("historylist") + "?", web(history).getLastLoadedUrl());
    }

    @Test
    public void navigationBackFromThePageClosesIt() throws Exception {
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class,
                route(ARouter.getInstance().build("/browser/common").withString("url", "http://127.0.0.1:1/about.html"))).setup().get();
        assertEquals("http://127.0.0.1:1/about.html", web(page).getLastLoadedUrl());
        // The handler does not finish the page inside callFromPage, so waitFor runs the looper
        // until the page is finishing.
        callFromPage(web(page), "{\"callbackId\":\"cb_1\",\"handlerName\":\"navigationBack\",\"data\":\"\"}");
        waitFor("closed page", page::isFinishing);
    }

    @Test
    public void saveSharePictureWritesThePictureOnlyOnceStorageIsGranted() throws Exception {
        // Marks external storage as mounted, so the handler has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The handler writes to the public pictures directory, under its own folder and file name.
        File picture = new File(PathUtils.getExternalPicturesPath() + File.separator + SaveSharePicture.APP_SAVE_QRCODE_DIR,
                SaveSharePicture.APP_SAVE_QRCODE_FILE_NAME);
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/share.html")).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        callAndWait(web(page), "{\"callbackId\":\"cb_1\",\"handlerName\":\"saveSharePicture\",\"data\":\"\"}");
        ShadowActivity.PermissionsRequest first = shadowOf(page).getLastRequestedPermission();
        // The handler asks with request code 0, which the results below repeat back to it.
        assertEquals(0, first.requestCode);
        page.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs the work queued by the denied result; afterwards no picture may exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picture.exists());

        callFromPage(web(page), "{\"callbackId\":\"cb_2\",\"handlerName\":\"saveSharePicture\",\"data\":\"\"}");
        // Comparing with the first request object shows that the second call asked again rather
        // than reusing the first answer.
        waitFor("second permission request", () -> shadowOf(page).getLastRequestedPermission() != first);
        // Both the application's grant state and the result array report granted, so either check
        // the handler makes will pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        page.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the gallery is told once the picture is written
        waitFor("saved picture", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> Uri.fromFile(picture).equals(sent.getData())));
        // A non-empty file shows the picture content was written, not only announced to the
        // gallery.
        assertTrue(picture.length() > 0);
    }

    @Test
    public void replayInterviewRecordPlaysTheStoredAnswer() throws Exception {
        // a recorded answer of two seconds (16 kHz, 16 bit) in the local archive of report r-replay
        File pcm = new File(RuntimeEnvironment.getApplication().getFilesDir(), "answer_77.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // 64000 bytes = 2 s × 16000 samples/s × 2 bytes per sample, all zero.
            out.write(new byte[64000]);
        }
        Map<String, String> report = new HashMap<>();
        report.put("companyId", "-1");
        report.put("reportId", "r-replay");
        // The archivist is keyed by companyId and reportId; r-replay matches the reportId sent in
        // the bridge message below.
        RxInterviewArchivist archivist = new RxInterviewArchivist(report);
        // The question (order 1) and the answer pointing at the pcm file share problem id 77;
        // blockingGet waits until each save is done before the page reads the archive.
        archivist.save(new QuestionArchive().setOrder(1).setProblemId(77)).blockingGet();
        archivist.save(new AnswerArchive().setAnswerContentsPath(pcm.getAbsolutePath()).setProblemId(77)).blockingGet();
        String wav = new File(pcm.getParentFile(), "tmp.wav").getAbsolutePath();
        // The handler writes tmp.wav beside the pcm file; registering 2000 ms of media info for
        // that path lets the player prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav), new ShadowMediaPlayer.MediaInfo(2000, 0));

        FunctionBrowserActivity page = Robolectric.buildActivity(FunctionBrowserActivity.class,
                functionPage("report_detail", "report_data=r-replay", "profile")).setup().get();
        ShadowWebView web = web(page);
        callFromPage(web, "{\"callbackId\":\"cb_9\",\"handlerName\":\"replayInterviewRecord\",\"data\":"
                + "{\"action\":0,\"cursor\":0,\"reportId\":\"r-replay\",\"problemId\":\"77\",\"playType\":\"answer\"}}");
        waitFor("reply", () -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_9\""));
        // MEDIA_PLAYER is a private static field of the handler, so it is read by reflection.
        Field player = RePlayInterviewRecord.class.getDeclaredField("MEDIA_PLAYER");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(null)).isPlaying());
        // The wav holds the 64000 pcm bytes behind a 44-byte header: 44 + 64000 = 64044 bytes.
        assertEquals(44 + 64000, new File(wav).length());
        page.finish();
    }

    @Test
    public void viewWillShowStatusTellsThePageWhenItIsHiddenAndShownAgain() throws Exception {
        ActivityController<FunctionBrowserActivity> controller = Robolectric.buildActivity(FunctionBrowserActivity.class,
                functionPage("history_report", "", "profile")).setup();
        ShadowWebView web = web(controller.get());
        // Waits until the bridge has taken the registration before pausing, so the status update
        // has a callback to answer.
        callAndWait(web, "{\"callbackId\":\"cb_3\",\"handlerName\":\"viewWillShowStatus\",\"data\":\"\"}");
        // Pausing answers cb_3 with status 1, and resuming answers again with status 0.
        controller.pause();
        waitFor("hidden status", () -> web.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_3\"")
                && web.getLastEvaluatedJavascript().contains("\"status\":\"1\""));
        controller.resume();
        waitFor("shown status", () -> web.getLastEvaluatedJavascript().contains("\"status\":\"0\""));
    }

    @Test
    public void alertOfAPageWithoutFocusIsConfirmed() {
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/about.html")).setup().windowFocusChanged(false).get();
        WebView view = page.findViewById(R.id.browserWbv);
        // A JsResult with a receiver that does nothing; getResult() becomes true only once
        // confirm() is called on it.
        JsResult alert = new JsResult(result -> { });
        // true from onJsAlert means the client handled the alert itself instead of leaving it to
        // the WebView.
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "http://127.0.0.1:1/about.html", "提示", alert));
        assertTrue(alert.getResult());
    }

    @Test
    public void failedImageLeavesThePageShown() {
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/about.html")).setup().get();
        WebView view = page.findViewById(R.id.browserWbv);
        // A dynamic proxy implements WebResourceRequest, answering false for isForMainFrame and
        // null for everything else, so the error looks like that of a sub-resource such as an
        // image.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (request, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(view).getWebViewClient().onReceivedError(view, image, null);
        // The last loaded URL is still the page's own, so nothing else was loaded in its place.
        assertEquals("http://127.0.0.1:1/about.html", web(page).getLastLoadedUrl());
    }

    @Test
    public void commonUrlTransferAnswersAFailedRequest() throws Exception {
        // Starts the gateway that the commonUrlTransfer handler sends its request to.
        TestServers.gateway();
        CommonBrowserActivity page = Robolectric.buildActivity(CommonBrowserActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/jobs.html")).setup().get();
        ShadowWebView web = web(page);
        // nothing answers at this address, so the gateway replies with an error
        callFromPage(web, "{\"callbackId\":\"cb_5\",\"handlerName\":\"commonUrlTransfer\","
                + "\"data\":{\"hostCode\":\"2000\",\"url\":\"/transfer/none\",\"param\":{}}}");
        // Only checks that a reply with responseId cb_5 reaches the page, not what the reply
        // contains.
        waitFor("reply", () -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_5\""));
    }
}
