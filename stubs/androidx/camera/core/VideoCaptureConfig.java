/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the recording's settings; the
 * stand-in uses the target resolution for its frame.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class VideoCaptureConfig {

    final Size resolution;

    private VideoCaptureConfig(Size resolution) {
        this.resolution = resolution;
    }

    public static final class Builder {
        private Size resolution;

        /**
         * Frame rate and bit rate are dropped; the recording is one still frame.
         */
        public Builder setVideoFrameRate(int videoFrameRate) {
            return this;
        }

        public Builder setBitRate(int bitRate) {
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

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

        public VideoCaptureConfig build() {
            return new VideoCaptureConfig(resolution);
        }
    }
}
