/*
 * Drives FaceCheckPrepareActivity and FaceCheckActivity under Robolectric, against a gateway
 * started once per class. askForCamera opens the prepare page, presses start and answers its
 * camera request. faceCheckOpenedBy then walks the activities started for result to find the face
 * check. openFaceCheck grants camera and microphone, makes every media source one second long and
 * waits for the hint config before building the check. The tests follow the check's hints, toasts,
 * audio and result by running the main looper at five times real speed; the last test feeds
 * FaceCheckManager an undecodable file directly.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.configs.FaceDetectionHintConfig;
import com.zenvivo.xcs.client.interviewpreview.InterviewPreviewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TestScreens;
import standin.TestServers;
import standin.tts.SynthesisServer;

/**
 * The camera permission page and the face check, against the gateway stand-in and the camera
 * stand-in (whose picture colour the system property camera.color sets), with Android's own
 * graphics, so that the pictures keep their pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {

    /**
     * Shared by the helpers for granting permissions and for reading shown toasts and started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The login state that these screens' requests set up reaches the main looper before the test
     * ends, as on a device; Robolectric would drop it and leave the state stuck for later classes.
     */
    @After
    public void deliverLoginState() {
        UserController.getSessionInfo();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        TestServers.gateway();
    }

    /** Runs the main looper, its clock going five times as fast as real time, until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) {
        TestScreens.waitFor(what, condition, 5);
    }

    /** The extras the voice check hands on. */
    private static Intent extras(Class<? extends Activity> screen, String interviewType) {
        // Every extra is a string, questionAmount and surplusTimes included, so receivers read
        // them with getStringExtra.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("companyId", "c1").putExtra("jobId", "j1").putExtra("questionAmount", "5")
                .putExtra("interviewType", interviewType).putExtra("postName", "产品经理").putExtra("surplusTimes", "2");
    }

    private FaceCheckPrepareActivity askForCamera(String interviewType, int grant) {
        FaceCheckPrepareActivity prepare = Robolectric.buildActivity(FaceCheckPrepareActivity.class,
                extras(FaceCheckPrepareActivity.class, interviewType)).setup().get();
        // Pressing start makes the prepare page request the camera; the next line checks that
        // CAMERA is the only permission asked for.
        prepare.findViewById(R.id.btnStartCheck).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(prepare).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The application grant is set only for a granted answer, so a denied run has the
        // permission both reported denied and actually unset.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // Answers with the request's own code, so the page matches the result to its request.
        prepare.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant});
        return prepare;
    }

    /** The face check that the prepare page opened (beside the permission request), or null. */
    private static ShadowActivity.IntentForResult faceCheckOpenedBy(Activity prepare) {
        ShadowActivity.IntentForResult next;
        // Drains the started-for-result queue, skipping entries with no component or another
        // class; each call removes an entry, so a second lookup will not find the same one.
        while ((next = shadowOf(prepare).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && FaceCheckActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void cameraGrantedOpensTheFaceCheck() {
        FaceCheckPrepareActivity prepare = askForCamera("formal", PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult next = faceCheckOpenedBy(prepare);
        assertEquals(10001, next.requestCode);
        assertEquals("j1", next.intent.getStringExtra("jobId"));
        assertEquals("formal", next.intent.getStringExtra("interviewType"));
        assertEquals("产品经理", next.intent.getStringExtra("postName"));
        // a passed check closes this page behind it
        shadowOf(prepare).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("isFinishSelf", true));
        assertTrue(prepare.isFinishing());
    }

    @Test
    public void cameraDeniedInPracticeGoesOnWithoutAPhoto() {
        FaceCheckPrepareActivity prepare = askForCamera("practice", PackageManager.PERMISSION_DENIED);
        ShadowActivity.IntentForResult next = faceCheckOpenedBy(prepare);
        // In practice mode a denied camera still opens the face check, with an empty videoPath and
        // checkResult 0 instead of a photo.
        assertEquals("", next.intent.getStringExtra("videoPath"));
        assertEquals(0, next.intent.getIntExtra("checkResult", -1));
        // a formal interview does not go on without the camera
        FaceCheckPrepareActivity formal = askForCamera("formal", PackageManager.PERMISSION_DENIED);
        // null means no FaceCheckActivity was among the activities started for result.
        assertNull(faceCheckOpenedBy(formal));
    }

    /** Opens the face check as the prepare page does, with camera and microphone granted. */
    private FaceCheckActivity openFaceCheck() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Every media source reports 1000 ms, so each hint the player loads can prepare and reach
        // its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The check is built only once the config subject's current value carries ex_data.
        waitFor("hint config", () -> FaceDetectionHintConfig.INSTANCE.getBehaviorSubject().getValue().ex_data != null);
        return Robolectric.buildActivity(FaceCheckActivity.class, extras(FaceCheckActivity.class, "formal")).setup().get();
    }

    /** Whether a toast showed the text; the app's toasts carry theirs in their own view. */
    private boolean toasted(String text) {
        // Toasts with their own view are compared by the text inside that view; otherwise
        // ShadowToast's record of plain text toasts decides.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null && text.equals(TestScreens.text(toast))) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    @Test
    public void acceptedPhotoPlaysTheHintsAndOpensThePreviewWithThePicture() throws Exception {
        FaceCheckActivity check = openFaceCheck();
        // Each spoken hint is written to this one file, so its bytes are compared right after the
        // matching toast, before the next hint replaces them.
        File hint = FaceCheckHintsKt.getTmpFile();
        waitFor("look-at-screen hint", () -> toasted("请注视屏幕"));
        // The file must equal what SynthesisServer.wav returns for this text with the arguments 0,
        // 50 and 100.
        assertArrayEquals(SynthesisServer.wav("请注视屏幕", 0, 50, 100), Files.readAllBytes(hint.toPath()));
        waitFor("playback", () -> player().isPlaying());
        waitFor("turn-head hint", () -> toasted("请左右转动头部"));
        assertArrayEquals(SynthesisServer.wav("请左右转动头部", 0, 50, 100), Files.readAllBytes(hint.toPath()));
        waitFor("playback", () -> player().isPlaying());

        // A one-element array lets the lambda keep the started intent, since the locals it
        // captures must be effectively final; the queue call also removes that intent.
        Intent[] started = new Intent[1];
        waitFor("preview", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent preview = started[0];
        assertEquals(InterviewPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File picture = new File(preview.getStringExtra("picturePath"));
        assertEquals("aip_user_pic.jpg", picture.getName());
        assertTrue(picture.length() > 0);
        // checkResult 1 for an accepted photo, where the practice run without a camera hands on 0.
        assertEquals(1, preview.getIntExtra("checkResult", -1));
        assertEquals("c1", preview.getStringExtra("companyId"));
        assertEquals("2", preview.getStringExtra("surplusTimes"));
        assertTrue(toasted("检测成功！"));
        // the prepare page closes on this result
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("isFinishSelf", false));
        waitFor("finish", check::isFinishing);
    }

    private static MediaPlayer player() {
        try {
            // Reads the audio player's private player field by reflection on its runtime class;
            // any failure becomes an AssertionError, so the lambdas need no checked exception.
            Field player = FaceCheckHintsKt.getAudioPlayer().getClass().getDeclaredField("player");
            player.setAccessible(true);
            return (MediaPlayer) player.get(FaceCheckHintsKt.getAudioPlayer());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void rejectedPhotoShowsTheSuggestionAndStaysUntilTheLimit() {
        // A dark colour for the camera pictures, which the check rejects; the finally block clears
        // it so later tests get normal pictures.
        System.setProperty("camera.color", "#202020");
        try {
            FaceCheckActivity check = openFaceCheck();
            waitFor("suggestion", () -> toasted("光线太暗，请到明亮处检测"));
            assertFalse(check.isFinishing());
            // after the fifth rejected picture the check gives up
            waitFor("failure", check::isFinishing);
            assertTrue(toasted("检测失败！"));
            // No preview was started after the failure.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            System.clearProperty("camera.color");
        }
    }

    @Test
    public void withoutPermissionsTheFaceCheckReportsItsFailure() {
        // Unlike openFaceCheck, no permissions are granted here, so the check fails and finishes.
        FaceCheckActivity check = Robolectric.buildActivity(FaceCheckActivity.class, extras(FaceCheckActivity.class, "formal")).setup().get();
        waitFor("failure", check::isFinishing);
        assertTrue(toasted("检测失败！"));
    }

    @Test
    public void aPictureThatDoesNotDecodeIsNotSent() throws Exception {
        File picture = new File(app.getFilesDir(), "broken.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Posting to the main looper means the callback runs only when the looper is idled below.
        Handler main = new Handler(Looper.getMainLooper());
        List<File> ready = new ArrayList<>();
        // the camera hands its picture over on the main looper, as the fragment's does
        new FaceCheckManager(callback -> main.post(() -> callback.onSuccess(picture)), app).startCheck(5, new FaceCheckManager.FaceCheckCallback() {
            @Override
            public void onImageReady(File file) {
                ready.add(file);
            }

            @Override
            public void onSuggest(String suggest) {
            }

            @Override
            public void onError(String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // onImageReady never ran, so the undecodable picture was not handed on.
        assertTrue(ready.isEmpty());
    }
}
