/*
 * Adds CameraCaptureFragment to a bare FragmentActivity, asks it for a picture, and checks that
 * the callback hands back a file that ImageIO decodes as an image.
 */
package com.zenvivo.xcs.client.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenvivo.xcs.client.camera.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureFragmentTest {

    @Test
    public void pictureRequestHandsBackAnImageFile() throws IOException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraCaptureFragment fragment = CameraCaptureFragment.FACTORY.newInstance();
        // commitNow attaches the fragment at once, rather than on a later pass of the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the fragment binds the camera once its surface is attached
        shadowOf(Looper.getMainLooper()).idle();

        // One-element array so the anonymous callback can pass the file out.
        File[] saved = new File[1];
        fragment.capturePicture(new CameraController.CameraCaptureCallback() {
            @Override
            public void onSuccess(File file) {
                saved[0] = file;
            }

            @Override
            public void onError(String message, Throwable cause) {
                // Any error the fragment reports fails the test with its message and cause.
                throw new AssertionError(message, cause);
            }
        });
        // Runs the capture's posted work so the callback has fired before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("aip_user_pic.jpg", saved[0].getName());
        // a real JPEG, which ImageIO decodes
        BufferedImage picture = ImageIO.read(saved[0]);
        assertNotNull(picture);
    }
}
