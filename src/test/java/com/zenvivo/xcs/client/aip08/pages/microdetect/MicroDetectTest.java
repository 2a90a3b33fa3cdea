/*
 * Drives the microphone check from its ARouter route through two outcomes. A granted RECORD_AUDIO
 * permission opens MicroDetectVoiceAct, and once a synthetic voice has been heard it opens
 * FaceCheckPrepareActivity. A permanent refusal offers the app's settings page instead. The
 * servers start once per class, and each test's TestServices and AudioRecord source are released
 * after it. The six route extras are set by open and checked by assertExtras on every screen that
 * follows, so a screen that drops or renames one fails here.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.facecheck.FaceCheckPrepareActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;


import standin.TestScreens;
import standin.TestServers;
import standin.TestServices;
import standin.asr.AsrStandIn;

/**
 * The microphone check as an interview reaches it: /interview/micro_detect, the microphone
 * permission, the voice check recognising a greeting through the recognition stand-in and the
 * gateway's intent verdict, then the face check.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroDetectTest {
    /**
     * Each name is sent with the value name + "-1", so companyId carries "companyId-1"; every
     * extra is distinct and can be checked by name on later screens.
     */
    private static final String[] EXTRAS = {"companyId", "jobId", "questionAmount", "interviewType", "postName", "surplusTimes"};

    /**
     * Static because it is started once in startServers and stopped in stopServers; of the three
     * servers, only the recognition one is kept for stopping.
     */
    private static AsrStandIn asr;

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestServices services = new TestServices();

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.gateway();
        TestServers.http();
        asr = TestServers.asr();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        asr.stop();
        TestServers.clearSpeechSettings();
    }

    @After
    public void release() throws Exception {
        services.destroy();
        // Removes the Microphone source so a later test's AudioRecord does not read this test's
        // audio.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void grantingTheMicrophoneOpensTheVoiceCheckAndAGreetingMovesOnToTheFaceCheck() {
        MicroDetectAct check = open();
        // The button asks for the permission; Robolectric only records the request, so the test
        // grants it and then delivers the result to the activity itself.
        check.findViewById(R.id.microPerBt).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Granting on the shadow first makes the app's permission state agree with the result
        // delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        check.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroDetectVoiceAct.class.getName(), opened.getComponent().getClassName());
        assertExtras(opened);
        // Cleared so the wait below can only see the screen that the voice check starts.
        shadowOf(app).clearNextStartedActivities();

        // Set before the voice screen is built so its AudioRecord reads this Microphone from the
        // first buffer.
        ShadowAudioRecord.setSource(new Microphone());
        ActivityController<MicroDetectVoiceAct> voice = Robolectric.buildActivity(MicroDetectVoiceAct.class, opened).setup();
        // One-element array so the lambda can hand the found intent back out.
        Intent[] next = new Intent[1];
        // Polls, because recognition and the gateway's verdict arrive on other threads; the voice
        // check must end by starting the face check.
        services.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(FaceCheckPrepareActivity.class.getName(), next[0].getComponent().getClassName());
        assertExtras(next[0]);
        // By now the first microphone screen is finishing as well.
        assertTrue(check.isFinishing());
        // Ends the voice screen's lifecycle before release clears the shared services and audio
        // source.
        voice.pause().stop().destroy();
    }

    @Test
    public void aRefusalThatCannotBeAskedAgainSendsTheUserToTheSettings() {
        MicroDetectAct check = open();
        check.findViewById(R.id.microPerBt).performClick();
        // Nothing is granted on the shadow here, so the permission stays denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        // refused, and (Robolectric's default) no rationale to show: the system would not ask again
        check.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The refusal shows a MaterialDialog, and ShadowDialog returns the latest one shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("前往设置"));
        // Cleared so the intent read next is the one the positive button starts.
        shadowOf(app).clearNextStartedActivities();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" plus the app's own package name, which points the settings
        // page at this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Opens the microphone check as the interview's preparation does, through its route. */
    private MicroDetectAct open() {
        Postcard route = ARouter.getInstance().build("/interview/micro_detect");
        for (String extra : EXTRAS) {
            route.withString(extra, extra + "-1");
        }
        // TestScreens.route turns the Postcard into the Intent it resolves to, which must target
        // MicroDetectAct for the route to be wired.
        Intent opened = TestScreens.route(route);
        assertEquals(MicroDetectAct.class.getName(), opened.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen is visible and its button
        // can be clicked.
        return Robolectric.buildActivity(MicroDetectAct.class, opened).setup().get();
    }

    private static void assertExtras(Intent intent) {
        for (String extra : EXTRAS) {
            assertEquals(extra + "-1", intent.getStringExtra(extra));
        }
    }

    /** A voice for a second and a half after a short silence, then silence, at the pace of a microphone. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Count of 16-bit samples produced so far across calls; it decides where the voice window
         * falls and keeps the sine wave continuous between buffers.
         */
        private long position;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            try {
                // At 16000 samples per second and two bytes per sample, the stream holds 32 bytes
                // per millisecond, so a 3200-byte read sleeps 100 ms, pacing delivery like a live
                // microphone.
                Thread.sleep(size / 32);
            } catch (InterruptedException ignored) {
            }
            for (int i = 0; i < size / 2; i++, position++) {
                // Samples 4800 to 28799 hold the voice: 0.3 s of silence at 16 kHz, then 24000
                // samples, which is 1.5 s.
                boolean voice = position >= 4_800 && position < 28_800;
                // A 440 Hz sine at amplitude 8000, well inside the short range; outside the window
                // every sample is 0.
                short sample = (short) (voice ? 8000 * Math.sin(2 * Math.PI * 440 * position / 16000) : 0);
                // Written little-endian: the low byte first, then the high byte from the shift.
                buffer[offset + 2 * i] = (byte) sample;
                buffer[offset + 2 * i + 1] = (byte) (sample >> 8);
            }
            // An odd size is rounded down to whole samples, so a request for 3201 bytes returns
            // 3200.
            return size / 2 * 2;
        }
    }
}
