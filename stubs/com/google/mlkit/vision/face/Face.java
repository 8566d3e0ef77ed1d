// Stand-in for ML Kit's Face: see FaceDetection. A contour type that was not handed in gives null,
// as ML Kit does for a contour it did not find.
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;
import java.util.Map;

public class Face {

    private final Map<Integer, List<PointF>> contours;
    private final float headEulerAngleX;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;

    public Face(Map<Integer, List<PointF>> contours, float headEulerAngleX, float headEulerAngleY,
                float headEulerAngleZ) {
        this.contours = contours;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    public float getHeadEulerAngleZ() {
        return headEulerAngleZ;
    }

    public FaceContour getContour(int contourType) {
        List<PointF> points = contours.get(contourType);
        return points == null ? null : new FaceContour(points);
    }
}
