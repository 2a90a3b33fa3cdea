/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): a camera frame as an analyzer
 * reads it.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy {

    PlaneProxy[] getPlanes();

    interface PlaneProxy {
        ByteBuffer getBuffer();
    }
}
