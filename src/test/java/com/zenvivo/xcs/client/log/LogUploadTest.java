package com.zenvivo.xcs.client.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cyvoria.http.retrofit.request.DecryptResponseBody;
import com.alibaba.fastjson.JSONObject;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.aip08.usercontronl.DefaultSessionInfo;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.log.action.cbas.CBASLogHandler;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionRecordHandler;
import com.zenvivo.xcs.client.log.action.elk.PageAction;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;
import com.zenvivo.xcs.client.log.action.logcomponent.LogEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import standin.TestServers;
import standin.http.LogEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static LogEndpoints logs;

    @BeforeClass
    public static void startHttp() throws Exception {
        logs = TestServers.http().logs;
    }

    /**
     * Reverses AES/CBC/PKCS5Padding with the key and IV taken as raw string bytes. Both strings
     * must be 16 bytes for AES-128.
     */
    private static String decrypt(String key, String iv, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));
        // The MIME decoder skips line breaks inside the Base64 text, then the plaintext is read as
        // UTF-8.
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    @Test
    public void pageShownAndLeftArriveAsTwoEventsOfTheUser() throws Exception {
        ((DefaultSessionInfo) UserController.getSessionInfo()).setUserId("10042");
        // UserController's own observer takes its first state on the main looper; Robolectric drops
        // what is still queued there when a test ends, which would leave that observer stuck.
        shadowOf(Looper.getMainLooper()).idle();
        PageAction page = ActionCatalog.pageInterviewGuide;
        // the guide page's events of earlier test classes
        logs.events.clear();
        // Only created here, so the subscriber is attached before start and sees the whole start
        // to stop run.
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).create();
        PageRecordSubscriber.subscribe(activity.get(), page);
        activity.start().resume().pause().stop();

        Map<String, JSONObject> events = new HashMap<>();
        // Keeps polling until both the show id and the leave id have arrived; other events are
        // stored by dotid and ignored. An empty 20 s poll fails and lists the ids seen so far.
        while (!events.containsKey(page.getShowPageId()) || !events.containsKey(page.getLeavePageId())) {
            JSONObject event = logs.events.poll(20, TimeUnit.SECONDS);
            assertNotNull("events so far: " + events.keySet(), event);
            events.put(event.getString("dotid"), event);
        }
        JSONObject shown = events.get(page.getShowPageId());
        JSONObject left = events.get(page.getLeavePageId());
        assertEquals("10042", shown.getString("userid"));
        assertEquals("10042", left.getString("userid"));
        // A show event has not been left yet, so its onLeave is "0".
        assertEquals("0", JSON.parseObject(shown.getString("message")).getString("onLeave"));
        JSONObject leaving = JSON.parseObject(left.getString("message"));
        // The leave event's showTime must equal onLeave minus onShow; for example, onShow 1000 and
        // onLeave 1350 give showTime 350.
        assertEquals(leaving.getLongValue("onLeave") - leaving.getLongValue("onShow"), leaving.getLongValue("showTime"));
    }

    @Test
    public void logProxyWritesThroughNLoggerAndSendDeliversTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up NLogger on this test's Application, so files land under its external files dir
        // in nlogger.
        LogProxy.initNlogger(app);
        LogProxy.i("LogUploadTest", "written through NLogger");
        // Finishes the logger before the files are read, so the line written above is there to
        // find.
        LogProxy.finish();
        String written = null;
        // Each file line is one Base64 ciphertext; the line whose plaintext holds the message is
        // kept as it was encrypted. If the folder is missing, listFiles gives null and the test
        // fails.
        for (File file : new File(app.getExternalFilesDir(null), "nlogger").listFiles()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String text = decrypt("LOG_KEY_16_BYTES", "LOG_IV__16_BYTES", line);
                if (text.contains("written through NLogger")) {
                    written = line;
                    // The line written through LogProxy.i must carry logTypeId "03".
                    assertEquals("03", JSON.parseObject(text).getString("logTypeId"));
                }
            }
        }
        assertNotNull(written);

        // Uploads the log files under this uid and device key.
        LogProxy.send("10042", "device-key");
        LogEndpoints.LogFile sent;
        // Skips earlier uploads until one contains the encrypted line found above; an empty 20 s
        // poll fails the test.
        do {
            sent = logs.files.poll(20, TimeUnit.SECONDS);
            assertNotNull(sent);
        } while (!sent.content.contains(written));
        assertEquals("10042", sent.uid);
        assertEquals("device-key", sent.deviceKey);
    }

    @Test
    public void urgentBatchLogEntryIsPostedAtOnce() throws Exception {
        // Priority -1 makes the entry urgent, and writeCache is expected to post it at once rather
        // than hold it.
        LogEntry entry = new LogEntry();
        entry.setRawContent("batch entry");
        entry.setPriority(-1);
        // The lambda builds the posted body from the first entry's raw content, so the endpoint
        // should receive exactly "batch entry".
        new CBASLogHandler(entries -> entries.get(0).getRawContent()).writeCache(entry);
        assertEquals("batch entry", logs.batches.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void rewrittenResponseReadsWhole() throws Exception {
        // A body whose encrypt field is "0" is rewritten by the wrapper; bytes() must read the
        // rewritten body in full for the JSON to parse.
        ResponseBody body = new DecryptResponseBody(ResponseBody.create(null, "{\"encrypt\":\"0\"}"));
        assertEquals("{}", new org.json.JSONObject(new String(body.bytes())).getString("ex_data"));
    }

    @Test
    public void behaviourLogDecryptsWithTheAppsKeyAndIv() throws Exception {
        String record = "{\"dotid\":\"11001010\",\"dotid_desc\":\"面试引导页-进入\"}";
        // Encrypts a sample page-entry record the way the app sends behaviour logs, and the helper
        // must read it back unchanged with the same key and the fixed IV.
        String sent = new ActionRecordHandler().encrypt("YOUR_AES_KEY_16B", record);
        assertEquals(record, decrypt("YOUR_AES_KEY_16B", "0392039203920300", sent));
    }
}
