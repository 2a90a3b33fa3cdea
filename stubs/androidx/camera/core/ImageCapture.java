/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): a bound ImageCapture writes a
 * JPEG picture at the target resolution (640 x 480 if none), all of one colour: the system property
 * camera.color (#RRGGBB), else a light skin tone, so a test can choose what the camera sees.
 * Listeners are called on the main looper.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCapture extends UseCase {

    private final ImageCaptureConfig config;

    public enum CaptureMode { MAX_QUALITY, MIN_LATENCY }

    public enum ImageCaptureError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError imageCaptureError, String message, Throwable cause);
    }

    public ImageCapture(ImageCaptureConfig config) {
        this.config = config;
    }

    /**
     * Rotation is ignored here; CameraX uses it to orient the saved picture.
     */
    public void setTargetRotation(int rotation) {
    }

    public void takePicture(File file, OnImageSavedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!CameraX.isBound(this)) {
                listener.onError(ImageCaptureError.UNKNOWN_ERROR, "Not bound to a valid Camera", null);
                return;
            }
            try {
                writeFrame(file, config.resolution);
                listener.onImageSaved(file);
            } catch (IOException e) {
                listener.onError(ImageCaptureError.FILE_IO_ERROR, "Failed to write " + file, e);
            }
        });
    }

    static void writeFrame(File file, Size resolution) throws IOException {
        Size size = resolution != null ? resolution : new Size(640, 480);
        Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.parseColor(System.getProperty("camera.color", "#E8C4A0")));
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            frame.recycle();
        }
    }
}
