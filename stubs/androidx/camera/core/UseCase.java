/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): the base of the use cases.
 */
package androidx.camera.core;

public abstract class UseCase {

    /** Called by CameraX when the use case is unbound. */
    public void clear() {
    }

    /** Called by CameraX when the use case is bound to the camera. */
    void onBind() {
    }
}
