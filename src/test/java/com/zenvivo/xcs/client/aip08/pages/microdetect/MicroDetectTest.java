package com.zenvivo.xcs.client.aip08.pages.microdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.recognize.library.longSpeech.SpeechConfig;
import com.zenvivo.recognize.library.longSpeech.session.CommunicationService;
import com.zenvivo.xcs.client.aip08.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.TestServers;
import standin.asr.AsrStandIn;

/**
 * The microphone check as an interview reaches it: /interview/micro_detect, the microphone
 * permission, the voice check recognising a greeting through the recognition stand-in and the
 * gateway's intent verdict, then the face check.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroDetectTest {
    private static final String[] EXTRAS = {"companyId", "jobId", "questionAmount", "interviewType", "postName", "surplusTimes"};
    private static final String FACE_CHECK = "/interview/face_check_prepare";

    private static AsrStandIn asr;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CommunicationService> service;

    @BeforeClass
    public static void startServers() throws Exception {
        TestServers.gateway();
        TestServers.http();
        asr = new AsrStandIn("aip08-test", "aip08-key");
        System.setProperty("asr.server", "127.0.0.1:" + asr.start(0));
        System.setProperty("asr.appId", "aip08-test");
        System.setProperty("asr.appKey", "aip08-key");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        asr.stop();
        System.clearProperty("asr.server");
        System.clearProperty("asr.appId");
        System.clearProperty("asr.appKey");
    }

    @After
    public void release() throws Exception {
        if (service != null) {
            service.destroy();
        }
        ShadowAudioRecord.clearSource();
        // the SDK's singletons hold this test's context
        for (Class<?> type : new Class<?>[]{LongSpeechClient.class, SpeechConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void grantingTheMicrophoneOpensTheVoiceCheckAndAGreetingMovesOnToTheFaceCheck() {
        MicroDetectAct check = open();
        check.findViewById(R.id.microPerBt).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        check.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroDetectVoiceAct.class.getName(), opened.getComponent().getClassName());
        assertExtras(opened);
        shadowOf(app).clearNextStartedActivities();

        String destination = faceCheckDestination();
        ShadowAudioRecord.setSource(new Microphone());
        ActivityController<MicroDetectVoiceAct> voice = Robolectric.buildActivity(MicroDetectVoiceAct.class, opened).setup();
        Intent next = awaitNextActivity();
        assertEquals(destination, next.getComponent().getClassName());
        assertExtras(next);
        assertTrue(check.isFinishing());
        voice.pause().stop().destroy();
    }

    @Test
    public void aRefusalThatCannotBeAskedAgainSendsTheUserToTheSettings() {
        MicroDetectAct check = open();
        check.findViewById(R.id.microPerBt).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(check).getLastRequestedPermission();
        // refused, and (Robolectric's default) no rationale to show: the system would not ask again
        check.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("前往设置"));
        shadowOf(app).clearNextStartedActivities();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Opens the microphone check as the interview's preparation does, through its route. */
    private MicroDetectAct open() {
        Postcard route = ARouter.getInstance().build("/interview/micro_detect");
        for (String extra : EXTRAS) {
            route.withString(extra, extra + "-1");
        }
        route.navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroDetectAct.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(MicroDetectAct.class, opened).setup().get();
    }

    private static void assertExtras(Intent intent) {
        for (String extra : EXTRAS) {
            assertEquals(extra + "-1", intent.getStringExtra(extra));
        }
    }

    /**
     * The screen that the face check's route opens; while that screen is not in the build, a
     * placeholder routed under its path, so that the started intent shows the path asked for.
     */
    private static String faceCheckDestination() {
        try {
            Postcard found = ARouter.getInstance().build(FACE_CHECK);
            LogisticsCenter.completion(found);
            return found.getDestination().getName();
        } catch (NoRouteFoundException missing) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(FACE_CHECK,
                    RouteMeta.build(RouteType.ACTIVITY, Activity.class, FACE_CHECK, "interview", null, -1, Integer.MIN_VALUE)));
            return Activity.class.getName();
        }
    }

    /** Plays Android's part: runs the recognition service the code starts, and the main looper. */
    private Intent awaitNextActivity() {
        long end = System.currentTimeMillis() + 30_000;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) == null) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (!CommunicationService.class.getName().equals(intent.getComponent().getClassName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(CommunicationService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            assertTrue("no next screen", System.currentTimeMillis() < end);
        }
        return started;
    }

    /** A voice for a second and a half after a short silence, then silence, at the pace of a microphone. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private long position;

        @Override
        public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException ignored) {
            }
            for (int i = 0; i < size / 2; i++, position++) {
                boolean voice = position >= 4_800 && position < 28_800;
                short sample = (short) (voice ? 8000 * Math.sin(2 * Math.PI * 440 * position / 16000) : 0);
                buffer[offset + 2 * i] = (byte) sample;
                buffer[offset + 2 * i + 1] = (byte) (sample >> 8);
            }
            return size / 2 * 2;
        }
    }
}
