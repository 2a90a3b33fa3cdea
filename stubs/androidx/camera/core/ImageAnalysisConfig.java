/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the analysis settings, which
 * the stand-in does not need.
 */
package androidx.camera.core;

import android.os.Handler;

public final class ImageAnalysisConfig {

    public static final class Builder {
        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public Builder setCallbackHandler(Handler handler) {
            return this;
        }

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig();
        }
    }
}
