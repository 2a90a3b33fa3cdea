/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the picture's settings; the
 * stand-in uses the target resolution.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class ImageCaptureConfig {

    final Size resolution;

    private ImageCaptureConfig(Size resolution) {
        this.resolution = resolution;
    }

    public static final class Builder {
        private Size resolution;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        /**
         * The aspect ratio is dropped: with no target resolution the picture is 640 x 480 whatever
         * ratio is asked.
         */
        public Builder setTargetAspectRatio(Rational aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(resolution);
        }
    }
}
