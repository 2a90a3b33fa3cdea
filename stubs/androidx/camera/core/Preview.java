/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the preview hands its listener
 * a SurfaceTexture when bound; no frames are drawn on it.
 */
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {

    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public void setTargetRotation(int rotation) {
    }

    @Override
    void onBind() {
        if (listener != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            listener.onUpdated(new PreviewOutput() {
                @Override
                public SurfaceTexture getSurfaceTexture() {
                    return texture;
                }
            });
        }
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public abstract static class PreviewOutput {
        public abstract SurfaceTexture getSurfaceTexture();
    }
}
