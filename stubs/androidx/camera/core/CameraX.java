/*
 * Stand-in for the camera device: the CameraX 1.0.0-alpha05 API that CameraCaptureFragment calls,
 * under its real names. No camera is opened; a bound ImageCapture writes a JPEG picture of one
 * solid colour, a bound VideoCapture writes such a frame as its recording (see ImageCapture).
 */
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class CameraX {

    private static final List<UseCase> BOUND = new ArrayList<>();

    public enum LensFacing { FRONT, BACK }

    private CameraX() {
    }

    /**
     * The owner is ignored: use cases stay bound until unbindAll, whereas CameraX unbinds them
     * when the owner is destroyed.
     */
    public static void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null && !BOUND.contains(useCase)) {
                BOUND.add(useCase);
                useCase.onBind();
            }
        }
    }

    public static void unbindAll() {
        List<UseCase> unbound = new ArrayList<>(BOUND);
        BOUND.clear();
        for (UseCase useCase : unbound) {
            useCase.clear();
        }
    }

    static boolean isBound(UseCase useCase) {
        return BOUND.contains(useCase);
    }
}
