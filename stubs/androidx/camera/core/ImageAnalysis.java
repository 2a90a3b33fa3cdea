/*
 * Stand-in for the camera device (CameraX alpha API, see CameraX): image analysis; the stand-in
 * camera delivers no frames to the analyzer.
 */
package androidx.camera.core;

public class ImageAnalysis extends UseCase {

    public enum ImageReaderMode { ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE }

    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }

    public ImageAnalysis(ImageAnalysisConfig config) {
    }

    public void setAnalyzer(Analyzer analyzer) {
    }

    public void setTargetRotation(int rotation) {
    }
}
