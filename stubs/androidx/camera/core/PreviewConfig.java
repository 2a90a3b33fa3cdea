/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the preview's settings, which
 * the stand-in does not need.
 */
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {

    public static final class Builder {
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
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig();
        }
    }
}
