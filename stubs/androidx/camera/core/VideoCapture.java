/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): a bound VideoCapture records
 * between startRecording and stopRecording; after stopRecording returns, the recorder writes one
 * frame of the picture ImageCapture takes (a JPEG, not an MP4: nothing plays it, it is only
 * uploaded) and calls onVideoSaved on the main looper. Unbinding (clear) before that loses the
 * recording, as releasing an encoder does.
 */
package androidx.camera.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class VideoCapture extends UseCase {

    private final VideoCaptureConfig config;
    private File recordingFile;
    private OnVideoSavedListener recordingListener;

    public enum VideoCaptureError { UNKNOWN_ERROR, ENCODER_ERROR, MUXER_ERROR }

    public interface OnVideoSavedListener {
        void onVideoSaved(File file);

        void onError(VideoCaptureError videoCaptureError, String message, Throwable cause);
    }

    public VideoCapture(VideoCaptureConfig config) {
        this.config = config;
    }

    public void startRecording(File saveLocation, OnVideoSavedListener listener) {
        if (!CameraX.isBound(this)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(VideoCaptureError.ENCODER_ERROR, "Not bound to a valid Camera", null));
            return;
        }
        recordingFile = saveLocation;
        recordingListener = listener;
    }

    public void stopRecording() {
        File file = recordingFile;
        OnVideoSavedListener listener = recordingListener;
        if (file == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (recordingFile != file) {
                return;
            }
            recordingFile = null;
            try {
                ImageCapture.writeFrame(file, config.resolution);
                listener.onVideoSaved(file);
            } catch (IOException e) {
                listener.onError(VideoCaptureError.MUXER_ERROR, "Failed to write " + file, e);
            }
        });
    }

    @Override
    public void clear() {
        if (recordingFile != null) {
            recordingFile = null;
            recordingListener.onError(VideoCaptureError.ENCODER_ERROR, "Camera closed while recording", null);
        }
    }
}
