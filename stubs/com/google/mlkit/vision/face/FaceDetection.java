// Stand-in for ML Kit face detection (com.google.mlkit.vision.face): no served package can run the
// face model, so the detector reports the faces that were handed in for the next image (none
// unless a run or test hands some in), as a real Task.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetection {

    private static final List<Face> nextFaces = new ArrayList<>();

    /** The faces that the next processed image is reported to hold. */
    public static synchronized void setNextFaces(List<Face> faces) {
        nextFaces.clear();
        nextFaces.addAll(faces);
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                synchronized (FaceDetection.class) {
                    List<Face> faces = new ArrayList<>(nextFaces);
                    nextFaces.clear();
                    return Tasks.forResult(faces);
                }
            }
        };
    }
}
