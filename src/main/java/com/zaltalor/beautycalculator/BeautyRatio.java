/*
 * Measures facial proportions in a photo using ML Kit face contours, scores them, and paints a
 * guide overlay. getBeautyRatio copies the photo into tempBitmap, starts asynchronous detection
 * and returns finalImage straight away. The success listener reads contour extremes into the
 * static fields, then calls topFaceCoordinates to move TFY by comparing brightness bands above the
 * detected face top. It then turns landmark ratios into four scores, draws lines and circles on
 * tempBitmap and copies its pixels into finalImage. Results live in static fields, and status is
 * reported through MainActivity's validPicture, variousFaces and detectedFaces flags.
 */
package com.zaltalor.beautycalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity subclass whose measuring work is all static, so results are kept in class fields shared
 * across calls and a successful run of getBeautyRatio overwrites what the previous run left.
 */
public class BeautyRatio extends AppCompatActivity {



    /**
     * Rebuilt on every getBeautyRatio call with fast mode and all landmarks and contours; the
     * contour mode supplies the point lists that the listener indexes.
     */
    static FaceDetectorOptions faceDetectorOptions;
    /**
     * Detector input, wrapped around the caller's bitmap with rotation 0.
     */
    static InputImage image;

    /**
     * Set when the absolute value of any head Euler angle exceeds 30 degrees; it is only a flag,
     * and scoring still runs on an inclined face.
     */
    static boolean isFaceInclined;
    /**
     * Head angles, in degrees, copied from the detected face and zeroed just before each read.
     */
    static float HeadEulerAngleX;
    static float HeadEulerAngleY;
    static float HeadEulerAngleZ ;
    /**
     * Draws onto tempBitmap; the photo is painted first so the overlay lies on top of it.
     */
    static Canvas canvas ;
    /**
     * tempBitmap holds the photo plus overlay and is also the pixel source for topFaceCoordinates;
     * finalImage is a bitmap of the same size that receives a pixel copy of tempBitmap inside the
     * success listener.
     */
    static Bitmap tempBitmap,finalImage;

    static float faceWidth =1;
    static float  faceHeight=1;

    static float topFace_eyes = 1;

    /**
     * Left-eye contour extremes: LETY gets the smallest y, LEBY the largest y, LEOX the smallest
     * x, LEIX the largest x, and LEMY the midpoint of LETY and LEBY. Image y grows downward, so
     * the smallest y is the highest point.
     */
    static float LETY =1;static float LEBY =1;static float LEIX =1;static float LEOX =1;static float LEMY =1;
    /**
     * Mouth values: LMX and RMX take the left and right lip bounds, LMTY the largest y of the
     * lower lip top, LMBY the smallest y of the upper lip bottom, LMY their midpoint, and RMY a
     * copy of LMY.
     */
    static float LMX =1;static float RMX =1;static float LMBY =1;static float LMTY =1;static float LMY =1;static float RMY =1;
    /**
     * Smallest and largest x of the nose-bottom contour.
     */
    static float LNX =1;static float RNX =1;
    /**
     * NBX is the midpoint of LNX and RNX and centres the columns sampled by topFaceCoordinates;
     * NBY is the largest nose-bottom y.
     */
    static float NBX =1;static float NBY =1;
    /**
     * x and y of the lowest lower-lip-bottom point; when several points share that y, the later
     * point's x wins.
     */
    static float BMX =1;static float BMY =1;

    /**
     * Face outline extremes taken from the filtered outline lists: LFX and RFX are the smallest
     * and largest x, LFY and RFY the y of those points, and TFX the x paired with the smallest y.
     */
    static float LFX =1;static float LFY =1;static float RFX =1;static float RFY =1;static float TFX =1;
    static int New_TFX =1;
    static int New_TFY =1;
    /**
     * TFY starts as the smallest outline y and is then replaced by topFaceCoordinates; BFY is the
     * largest outline y and BFX the x paired with it.
     */
    static float TFY =1;static float BFX =1;static float BFY =1;
    /**
     * Right-eye counterparts of the left-eye fields, except that REOX takes the largest x and REIX
     * the smallest, the reverse of LEOX and LEIX.
     */
    static float REMY =1;static float RETY =1;static float REBY =1;static float REIX =1;static float REOX =1;
    /**
     * Smallest y of the nose-bridge contour.
     */
    static float NTY =1;
    static float MEY =1;static float MMY =1;
    static float eye_left_width=1;static float eye_right_width=1;
    static float eye_middle_y=1;static float eye_inner_left_face=1;static float eye_inner_right_face=1;
    static float eye_nose=1;static float nose_bottom__mouth_middle=1;
    static float nose_faceBottom=1;static float eyes_faceBottom=1;static float mouth_faceBottom=1;static float eyes_noseBase =1;static float eyes_mouth=1;

    /**
     * lip_lower_min_y is the largest y of the lower lip top and lip_lower_max_y the largest y of
     * the lower lip bottom; lip_lower_thickness is the absolute gap between them.
     */
    static float lip_lower_min_y=1;static float lip_lower_max_y=1;static float lip_lower_thickness=1;
    /**
     * lip_upper_min_Y is the smallest y of the upper lip top and lip_upper_max_Y the largest y of
     * the upper lip bottom; lip_upper_thickness is their absolute gap.
     */
    static float lip_upper_min_Y=1;static float lip_upper_max_Y=1;static float lip_upper_thickness=1;
    /**
     * Horizontal span of the lips; topFaceCoordinates sizes its sampling bands from this value, so
     * it has to be computed before that call.
     */
    static float mouthWidth=1;
    /**
     * Leftmost and rightmost lip x, chosen across both lower-lip and both upper-lip contours in
     * the mouth width step.
     */
    static float mouthMaxX=1;static float mouthMinX=1;
    static float noseWidth=1;


    static float eye_eye_outside=1;

    static double eyePercentage,mouthPercentage,nosePercentage,chinPercentage,foreheadPercentage,lipsPercentage,noseBase_lipWidthRatioPercentage,noseWidth_lengthRatioPercentage;

    static Integer [] diffAverageSumTopFace=new Integer[11];
    /**
     * Working values for topFaceCoordinates: topFaceSampleX is half the vertical step between
     * bands, and each sumTopFaceN collects brightness for band N after being reset at the start of
     * every call.
     */
    static int topFaceSampleX=1,sumTopFace1=1,sumTopFace2=1,sumTopFace3=1,sumTopFace4=1,sumTopFace5=1,sumTopFace6=1,sumTopFace7=1,sumTopFace8=1,sumTopFace9=1,sumTopFace10=1,sumTopFace11=1,sumTopFace12=1;
    /**
     * Per-band brightness, each the band sum divided by a shared integer scale; only differences
     * between bands are used afterwards.
     */
    static int averageSumTopFace1=1,averageSumTopFace2=1,averageSumTopFace3=1,averageSumTopFace4=1,averageSumTopFace5=1,averageSumTopFace6=1,averageSumTopFace7=1,averageSumTopFace8=1,averageSumTopFace9=1,averageSumTopFace10=1,averageSumTopFace11=1,averageSumTopFace12=1;

    static String eyeMouthShapeString,noseShapeString,chinShapeString,foreheadShapeString,mouthShapeString;

    /**
     * Per-ratio scores from the normalize functions, each between 0 and 100 and exactly 100 when
     * the measured ratio equals that function's target; a NaN ratio gives NaN.
     */
    static float percentage_facetopEyebrows_eyebrowsNose,
            percentage_eyebrowsNose_noseJaw,
            percentage_facetopEyebrows_noseJaw,
            percentage_introcular_noseWidth,
            percentage_rightEyeWidth_leftEyeWidth,
            percentage_mouthWidth_noseWidthBy1_5,
            percentage_underEye_introcular,
            percentage_underEye_noseWidth,
            percentage_mouthwidth_introcular,
            percentage_upperLipJaw_introcular,
            percentage_upperLipJaw_noseWidth,
            percentage_noseWidth_introcular,
            percentage_noseWidth_mouthHeight,
            percentage_introcular_LipHeight,
            percentage_introcular_noseMouth,
            percentage_lipHeight_noseMouth,
            percentage_faceHeight_faceWidth,
            percentage_faceWidth_noseWidthBy4,
            percentage_noseJaw_mouthJaw,
            percentage_noseWidth_noseMouth,
            percentage_mouthWidth_noseWidth,
            percentage_eyeBrows_symmetry,
            percentage_eyes_symmetry,
            percentage_nose_symmetry,
            percentage_mouth_symmetry,
            percentage_face_symmetry;
    /**
     * beautyScore_neoClassicalCanons, beautyScore_goldenRatio and beautyScore_faceSymmetry are
     * plain means of 7, 14 and 5 ratio scores; average_beauty_score comes from getRate and is
     * rescaled before being stored.
     */
    static float average_beauty_score,
            beautyScore_neoClassicalCanons,
            beautyScore_faceSymmetry,
            beautyScore_goldenRatio;


    /**
     * Last pixel value read while copying tempBitmap into finalImage.
     */
    static int colorPixel;

   static double goldenRatioReference=2;

    /**
     * Only forwards both bundles to the superclass; the measuring methods are static and use no
     * state of this activity instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState,persistentState);

    }


    /**
     * Returns the smallest element by comparing neighbours: for each adjacent pair it takes the
     * lower one when it does not exceed the running result. Equal neighbours change nothing, yet
     * the result is still the minimum because x starts at array[0] and the lowest run of values
     * either begins the array or sits next to a larger value. For {5, 3, 3, 7} the pair (5, 3)
     * sets x to 3 and later pairs keep it. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static Float Min(float[] array){

        float x=array[0];
        for (int i=0;i<array.length-1;i++){
            if (array[i]<array[i+1]&& array[i]<=x){
                x=array[i];
            }
            else if (array[i]>array[i+1]&&array[i+1]<=x){
                x=array[i+1];
            }
        }

        return x;
    }
    /**
     * Mirror of Min: keeps the higher element of each neighbouring pair when it is at least the
     * running result, so {2, 9, 9, 4} yields 9; an empty array throws the same way.
     */
    public static Float Max(float[] array){

        float x=array[0];
        for (int i=0;i<array.length-1;i++){
            if (array[i]>array[i+1]&& array[i]>=x){
                x=array[i];
            }
            else if (array[i]<array[i+1]&&array[i+1]>=x){
                x=array[i+1];
            }
        }

        return x;
    }
    /**
     * Integer version of Max, applied to the band differences in topFaceCoordinates; elements are
     * unboxed for each comparison, so a null element throws NullPointerException.
     */
    public static Integer Max(Integer[] array){

        int x=array[0];
        for (int i=0;i<array.length-1;i++){
            if (array[i]>array[i+1]&& array[i]>=x){
                x=array[i];
            }
            else if (array[i]<array[i+1]&&array[i+1]>=x){
                x=array[i+1];
            }
        }
        return x;
    }
    /**
     * Minimum of a raw list whose elements are read through toString and Float.parseFloat, so any
     * element whose text parses as a float is accepted, and a Float round-trips exactly through
     * its string form. The neighbour-pair logic is the same as Min. An empty list throws
     * IndexOutOfBoundsException, and text that does not parse throws NumberFormatException.
     */
    public static float minArray(ArrayList array){
        float x=Float.parseFloat(array.get(0).toString());
        for (int i=0;i<array.size()-1;i++){
            if (Float.parseFloat(array.get(i).toString())<Float.parseFloat(array.get(i+1).toString())&& Float.parseFloat(array.get(i).toString())<=x){
               x=Float.parseFloat(array.get(i).toString());
            }
            else if (Float.parseFloat(array.get(i).toString())>Float.parseFloat(array.get(i+1).toString())&&(Float.parseFloat(array.get(i+1).toString()))<=x){
                x=Float.parseFloat(array.get(i+1).toString());
            }
        }



        return x;
    }
    /**
     * Maximum counterpart of minArray, with the same parsing and the same failure cases.
     */
    public static float maxArray(ArrayList array){
        float x=Float.parseFloat(array.get(0).toString());
        for (int i=0;i<array.size()-1;i++){
            if (Float.parseFloat(array.get(i).toString())>Float.parseFloat(array.get(i+1).toString())&& Float.parseFloat(array.get(i).toString())>=x){
                x=Float.parseFloat(array.get(i).toString());
            }
            else if (Float.parseFloat(array.get(i).toString())<Float.parseFloat(array.get(i+1).toString())&&(Float.parseFloat(array.get(i+1).toString())>=x)){
                x=Float.parseFloat(array.get(i+1).toString());
            }
        }



        return x;
    }


    /**
     * Schedules face analysis of myBitmap and returns finalImage before detection has finished;
     * measuring, drawing and the copy into finalImage all happen later in the success listener,
     * which writes to whatever bitmap finalImage names at that time. The caller's bitmap is only
     * read: it is painted into tempBitmap and wrapped as detector input. validPicture is set false
     * when bitmap creation, detection or a measurement step throws.
     */
    static Bitmap getBeautyRatio(final Bitmap myBitmap)  {

        //analyse the image=====================================================================================================================

        faceDetectorOptions = new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                        .build();

        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(2f);
        rectPaint.setColor(Color.CYAN);
        rectPaint.setStyle(Paint.Style.STROKE);

        // Red outline for the larger circle of each marker.
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1.5f);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.STROKE);

        // Black outline for the smaller inner circle of each marker.
        Paint linePaint2 = new Paint();
        linePaint2.setStrokeWidth(1.5f);
        linePaint2.setColor(Color.BLACK);
        linePaint2.setStyle(Paint.Style.STROKE);

        // Opaque purple stroke for the guide lines.
        Paint linePaint3 = new Paint();
        linePaint3.setStrokeWidth(1.5f);
        linePaint3.setColor(Color.argb(255,178,84,253));
        linePaint3.setStyle(Paint.Style.STROKE);

        // A new detector client is created on every call with the options built above.
        FaceDetector detector = FaceDetection.getClient(faceDetectorOptions);

        try {
            // Both bitmaps take the source's width, height and config; finalImage gets no drawing
            // here and is filled only by the pixel copy in the listener. If either creation
            // throws, the picture is marked invalid.
            finalImage = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), myBitmap.getConfig());
            tempBitmap = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), myBitmap.getConfig());

        }catch (Exception e){
            e.printStackTrace();
            MainActivity.validPicture = false;
        }
        canvas = new Canvas(tempBitmap);
        // Painting the photo first gives tempBitmap the real image, which topFaceCoordinates
        // samples for brightness and the overlay is drawn over.
        canvas.drawBitmap(myBitmap, 0, 0, null);
        // Rotation 0 keeps detector coordinates in the same pixel space as tempBitmap, so contour
        // points can be drawn and sampled there directly.
        image = InputImage.fromBitmap(myBitmap, 0);

        // process runs asynchronously; exactly one of the two listeners below is called when the
        // Task completes.
        detector.process(image)
                .addOnSuccessListener(
                        new OnSuccessListener<List<Face>>() {

                            // Called with the list of detected faces; with an empty list the loop
                            // body never runs, so neither the MainActivity flags nor finalImage
                            // are written here.
                            @Override
                            public void onSuccess(List<Face> faces) {

                                for (Face face : faces) {
                                    // Written on each pass of the loop, so it ends up holding the
                                    // list size.
                                    MainActivity.detectedFaces = faces.size();
                                    // More than one face marks the picture invalid and skips
                                    // measuring; these flags depend only on the list size, so
                                    // every pass writes the same values.
                                    if(faces.size()>1) {
                                        MainActivity.variousFaces =true;
                                        MainActivity.validPicture = false;
                                    }else if(faces.size()==0)
                                        MainActivity.validPicture = false;
                                    else if(faces.size()==1){
                                        // Any exception in the measuring block, such as a contour
                                        // with fewer points than a fixed index needs, is caught
                                        // below and only sets validPicture back to false; fields
                                        // assigned before the failure keep their new values.
                                        try{
                                            MainActivity.variousFaces =false;
                                            // A single face clears variousFaces and marks the
                                            // picture valid before measuring begins.
                                            MainActivity.validPicture = true;

                                            //inclination ----------------------------------------------------------------------------------------------------------------------
                                            isFaceInclined =false;
                                            HeadEulerAngleX =0;
                                            HeadEulerAngleY =0;
                                            HeadEulerAngleZ =0;
                                            HeadEulerAngleX = face.getHeadEulerAngleX();
                                            HeadEulerAngleY = face.getHeadEulerAngleY();
                                            HeadEulerAngleZ = face.getHeadEulerAngleZ();

                                            // Any axis beyond 30 degrees in either direction sets
                                            // the flag, so a face turned 35 degrees around Y
                                            // counts as inclined even when the other two angles
                                            // are 0.
                                            if (Math.abs(HeadEulerAngleX)>30f||Math.abs(HeadEulerAngleY)>30f||Math.abs(HeadEulerAngleZ)>30f){
                                                isFaceInclined =true;
                                            }



                                            //Left eye-----------------------------------------------------------------------------------------------------

                                            FaceContour leftEyeContour = face.getContour(FaceContour.LEFT_EYE);
                                            // Points are split into separate x and y lists because
                                            // minArray and maxArray take lists; their extremes
                                            // give the eye's bounding box.
                                            List<PointF> LEContours = leftEyeContour.getPoints();
                                            ArrayList<Float> leftEye_y_values = new ArrayList<>();
                                            ArrayList<Float> leftEye_x_values = new ArrayList<>();
                                            for (int i=0;i<LEContours.size();i++){
                                                leftEye_y_values.add(LEContours.get(i).y);
                                                leftEye_x_values.add(LEContours.get(i).x);

                                            }
                                            // Image y grows downward, so the minimum is the top
                                            // edge of the eye.
                                            LETY=minArray(leftEye_y_values);
                                            LEBY=maxArray(leftEye_y_values);
                                            LEOX=minArray(leftEye_x_values);
                                            LEIX=maxArray(leftEye_x_values);
                                            LEMY=(LETY+LEBY)/2f;

                                            //Right eye-----------------------------------------------------------------------------------------------------
                                            FaceContour rightEyeContour = face.getContour(FaceContour.RIGHT_EYE);
                                            List<PointF> REContours = rightEyeContour.getPoints();
                                            ArrayList<Float> rightEye_y_values = new ArrayList<>();
                                            ArrayList<Float> rightEye_x_values = new ArrayList<>();
                                            for (int i=0;i<REContours.size();i++){
                                                rightEye_y_values.add(REContours.get(i).y);
                                                rightEye_x_values.add(REContours.get(i).x);

                                            }
                                            RETY=minArray(rightEye_y_values);
                                            REBY=maxArray(rightEye_y_values);
                                            REMY=(RETY+REBY)/2f;
                                            REOX=maxArray(rightEye_x_values);
                                            REIX=minArray(rightEye_x_values);

                                            //Cheeks-----------------------------------------------------------------------------------------------------
                                            face.getContour(FaceContour.LEFT_CHEEK).getPoints();
                                            face.getContour(FaceContour.RIGHT_CHEEK).getPoints();

                                            //Eyebrows bottom-----------------------------------------------------------------------------------------------------

                                            FaceContour leftEyebrowBottomContour = face.getContour(FaceContour.LEFT_EYEBROW_BOTTOM);
                                            // Points 0, 2 and 4 of this contour are read by index
                                            // later, for the forehead distance, eyebrow symmetry
                                            // and the overlay.
                                            List<PointF> leftEyebrowBottomContours =leftEyebrowBottomContour.getPoints();
                                            ArrayList<Float> leftEyebrowBottom_y_values = new ArrayList<>();


                                            for (int i=0;i<leftEyebrowBottomContours.size();i++){
                                                leftEyebrowBottom_y_values.add(leftEyebrowBottomContours.get(i).y);

                                            }

                                            FaceContour rightEyebrowBottomContour = face.getContour(FaceContour.RIGHT_EYEBROW_BOTTOM);
                                            List<PointF> rightEyebrowBottomContours =rightEyebrowBottomContour.getPoints();

                                            for (int i=0;i<rightEyebrowBottomContours.size();i++){
                                            }

                                            //------------------------------------------------------------FACE OUTLINE---------------------------------------------------

                                            ArrayList<Float> faceOutlineAllX = new ArrayList<>();
                                            ArrayList<Float> faceOutlineAllY = new ArrayList<>();

                                            // Outline points 3, 6, 7, 8, 12, 18, 29 and 30 are
                                            // read by index further down, so the contour must have
                                            // at least 31 points or an IndexOutOfBoundsException
                                            // is caught below.
                                            FaceContour faceOutlineContour = face.getContour(FaceContour.FACE);
                                            List<PointF> faceOutlineContours =faceOutlineContour.getPoints();


                                            // A coordinate enters its list only when it is greater
                                            // than the point's index, so point 5 needs an x above
                                            // 5; x and y are filtered separately. The next loops
                                            // pair filtered entries with faceOutlineContours by
                                            // index, which lines up point for point only while
                                            // every point passes both tests.
                                            for (int i=0;i<faceOutlineContours.size();i++){
                                                if(i<faceOutlineContours.get(i).x&&faceOutlineContours.get(i).x!=0)
                                                    faceOutlineAllX.add(faceOutlineContours.get(i).x);

                                                if(i<faceOutlineContours.get(i).y&&faceOutlineContours.get(i).y!=0)
                                                    faceOutlineAllY.add(faceOutlineContours.get(i).y);

                                            }
                                            // get returns a Float while maxArray returns a float,
                                            // so the Float is unboxed and == compares values, not
                                            // references. The extreme is recomputed on every
                                            // iteration, and with ties the last matching point
                                            // sets LFY or RFY.
                                            for (int i=0;i<faceOutlineAllX.size();i++){
                                                if (faceOutlineAllX.get(i)==minArray(faceOutlineAllX))
                                                    LFY=faceOutlineContours.get(i).y;
                                                if (faceOutlineAllX.get(i)==maxArray(faceOutlineAllX))
                                                    RFY=faceOutlineContours.get(i).y;

                                            }
                                            // TFX and BFX are read from faceOutlineAllX at the
                                            // position of the extreme y, so they depend on the two
                                            // filtered lists staying aligned.
                                            for (int i=0;i<faceOutlineAllY.size();i++){
                                                if (faceOutlineAllY.get(i)==minArray(faceOutlineAllY))
                                                    TFX=faceOutlineAllX.get(i);
                                                if (faceOutlineAllY.get(i)==maxArray(faceOutlineAllY))
                                                    BFX=faceOutlineAllX.get(i);

                                            }
                                            // Final extremes of the outline; TFY here is the raw
                                            // top of the outline and is refined by
                                            // topFaceCoordinates.
                                            RFX=maxArray(faceOutlineAllX);
                                            LFX=minArray(faceOutlineAllX);

                                            TFY=minArray(faceOutlineAllY);
                                            BFY=maxArray(faceOutlineAllY);


                                            //Eyebrows top ======================================================================================
                                            List<PointF> leftEyebrowTopContours = face.getContour(FaceContour.LEFT_EYEBROW_TOP).getPoints();
                                            // The right eyebrow top is read at points 0, 2 and 4
                                            // and the left only at point 2, for symmetry and the
                                            // overlay.
                                            List<PointF> rightEyebrowTopContours = face.getContour(FaceContour.RIGHT_EYEBROW_TOP).getPoints();


                                            //Lower lip ======================================================================================
                                            FaceContour lowerLipTopContour = face.getContour(FaceContour.LOWER_LIP_TOP);
                                            List<PointF> lowerLipTopContours = lowerLipTopContour.getPoints();
                                            ArrayList<Float> llt_allY = new ArrayList<>();
                                            ArrayList<Float> llt_allX = new ArrayList<>();
                                            for (int i=0;i<lowerLipTopContours.size();i++){
                                                llt_allY.add(lowerLipTopContours.get(i).y);
                                                llt_allX.add(lowerLipTopContours.get(i).x);

                                            }

                                            // The lower lip top's largest y is stored both as LMTY
                                            // and as lip_lower_min_y.
                                            LMTY=maxArray(llt_allY);
                                            lip_lower_min_y=maxArray(llt_allY);
                                            // ========================================================================================================================

                                            FaceContour lowerLipBottomContour = face.getContour(FaceContour.LOWER_LIP_BOTTOM);
                                            List<PointF> lowerLipBottomContours = lowerLipBottomContour.getPoints();
                                            ArrayList<Float> llb_allY = new ArrayList<>();
                                            ArrayList<Float> llb_allX = new ArrayList<>();
                                            for (int i=0;i<lowerLipBottomContours.size();i++){
                                                llb_allX.add(lowerLipBottomContours.get(i).x);
                                                llb_allY.add(lowerLipBottomContours.get(i).y);

                                            }

                                            // Takes the x of the lowest point on the lower lip
                                            // bottom; maxArray is recomputed once per element.
                                            for (int i=0;i<llb_allY.size();i++){
                                                if (llb_allY.get(i)==maxArray(llb_allY)) {
                                                    BMX = lowerLipBottomContours.get(i).x;
                                                }
                                            }
                                            BMY=maxArray(llb_allY);
                                            lip_lower_max_y=maxArray(llb_allY);

                                            // Gap between the lowest points of the lower lip's top
                                            // and bottom edges, e.g. 210 and 228 give 18.
                                            lip_lower_thickness=Math.abs(lip_lower_max_y-lip_lower_min_y);


                                            //Upper lip ================================================================================================
                                            FaceContour upperLipTopContour = face.getContour(FaceContour.UPPER_LIP_TOP);
                                            List<PointF> upperLipTopContours = upperLipTopContour.getPoints();
                                            ArrayList<Float> ult_allX = new ArrayList<>();
                                            ArrayList<Float> ult_allY = new ArrayList<>();

                                            for (int i=0;i<upperLipTopContours.size();i++){
                                                ult_allX.add(upperLipTopContours.get(i).x);
                                                ult_allY.add(upperLipTopContours.get(i).y);

                                            }

                                            // Smallest y of the upper lip top, its highest point.
                                            lip_upper_min_Y=minArray(ult_allY);
                                            //=================================================================================================================================================

                                            FaceContour upperLipBottomContour = face.getContour(FaceContour.UPPER_LIP_BOTTOM);
                                            List<PointF> upperLipBottomContours = upperLipBottomContour.getPoints();
                                            ArrayList<Float> ulb_allY = new ArrayList<>();
                                            ArrayList<Float> ulb_allX = new ArrayList<>();

                                            for (int i=0;i<upperLipBottomContours.size();i++){
                                                ulb_allX.add(upperLipBottomContours.get(i).x);
                                                ulb_allY.add(upperLipBottomContours.get(i).y);

                                            }

                                            lip_upper_max_Y=maxArray(ulb_allY);
                                            // Upper lip thickness spans from the highest point of
                                            // its top edge to the lowest point of its bottom edge.
                                            lip_upper_thickness=Math.abs(lip_upper_max_Y-lip_upper_min_Y);
                                            LMBY=minArray(ulb_allY);
                                            // LMY lies halfway between the lower lip top's lowest
                                            // point and the upper lip bottom's highest point; RMY
                                            // reuses it.
                                            LMY=(LMTY+LMBY)/2f;
                                            RMY=LMY;



                                            //=============================================MOUTH WIDTH====================================================================

                                            if(minArray(llt_allX)<minArray(llb_allX))
                                                mouthMinX= minArray(llt_allX);
                                            else
                                                mouthMinX=minArray(llb_allX);

                                            // The left bound above is the smaller minimum x of the
                                            // two lower-lip contours, and the right bound here is
                                            // the larger maximum x of the two upper-lip contours;
                                            // on a tie the second list's value is used in both
                                            // cases.
                                            if(maxArray(ult_allX)>maxArray(ulb_allX))
                                                mouthMaxX=maxArray(ult_allX);
                                             else
                                                mouthMaxX=maxArray(ulb_allX);



                                            // mouthWidth must be set before topFaceCoordinates
                                            // runs, because its band sizes come from it; bounds
                                            // 140 and 340 give 200.
                                            mouthWidth=Math.abs(mouthMaxX-mouthMinX);
                                            LMX= mouthMinX;
                                            RMX= mouthMaxX;

                                            //Nose-----------------------------------------------------------------------------------------------------
                                            FaceContour noseBaseContour = face.getContour(FaceContour.NOSE_BOTTOM);
                                            List<PointF> noseBaseContours = noseBaseContour.getPoints();
                                            ArrayList<Float> noseBase_x = new ArrayList<>();
                                            ArrayList<Float> noseBase_y = new ArrayList<>();


                                            for (int i=0;i<noseBaseContours.size();i++){
                                                noseBase_x.add(noseBaseContours.get(i).x);
                                                noseBase_y.add(noseBaseContours.get(i).y);
                                            }

                                            // Nose-bottom extremes; points 0 and 2 of the same
                                            // contour later give nose_width, and point 1 fixes the
                                            // drawn midline.
                                            RNX = maxArray(noseBase_x);
                                            LNX = minArray(noseBase_x);
                                            NBY = maxArray(noseBase_y);
                                            // NBX, the middle of the nose bottom, becomes the
                                            // centre column of the brightness sampling in
                                            // topFaceCoordinates.
                                            NBX = (RNX+LNX)/2f;

                                            ArrayList<Float> noseBridge_y_values = new ArrayList<>();
                                            FaceContour noseBridgeContour = face.getContour(FaceContour.NOSE_BRIDGE);
                                            // Nose-bridge point 0 is the origin of every symmetry
                                            // distance, and point 1 bounds the eyebrow-to-nose and
                                            // nose-to-jaw heights.
                                            List<PointF> noseBridgeContours = noseBridgeContour.getPoints();


                                            for (int i=0;i<noseBridgeContours.size();i++){
                                                noseBridge_y_values.add(noseBridgeContours.get(i).y);

                                            }
                                            // Assigns the value equal to the list minimum, so NTY
                                            // ends as the smallest nose-bridge y.
                                            for (int i=0;i<noseBridge_y_values.size();i++){
                                                if (noseBridge_y_values.get(i) ==minArray(noseBridge_y_values))
                                                    NTY = noseBridge_y_values.get(i);
                                            }
                                            // Needs TFY, NBX, mouthWidth and the photo already in
                                            // tempBitmap; it replaces TFY, so the forehead
                                            // distance, face height and drawn midline below all
                                            // use the replaced value.
                                            topFaceCoordinates();

                                            //Neoclassical canons ===================================================================================
                                            float faceTop_eyebrows=Math.abs((rightEyebrowBottomContours.get(4).y+leftEyebrowBottomContours.get(4).y)/2f-TFY),
                                                    eyebrows_nose=Math.abs((rightEyebrowBottomContours.get(4).y+leftEyebrowBottomContours.get(4).y)/2f-noseBridgeContours.get(1).y),
                                                    nose_jaw=Math.abs(faceOutlineContours.get(18).y-noseBridgeContours.get(1).y),

                                                    intercular=Math.abs(REContours.get(0).x-LEContours.get(8).x),
                                                    nose_width=Math.abs(noseBaseContours.get(2).x-noseBaseContours.get(0).x),

                                                    rightEye_width=Math.abs(REContours.get(0).x-REContours.get(8).x),
                                                    leftEye_width=Math.abs(LEContours.get(0).x-LEContours.get(8).x),
                                                    upperLip_width=Math.abs(upperLipTopContours.get(10).x-upperLipTopContours.get(0).x),

                                                    face_width=(int)Math.abs(RFX-LFX);


                                            // Each ratio goes through normalizeValue, which
                                            // rewards closeness to 1: forehead against
                                            // eyebrow-to-nose height, eyebrow-to-nose against
                                            // nose-to-jaw, the inner eye gap against nose width,
                                            // and right against left eye width. Heights use
                                            // eyebrow-bottom point 4, nose-bridge point 1 and
                                            // outline point 18. Float division by a zero distance
                                            // gives Infinity or NaN instead of throwing, which
                                            // scores 0 or NaN.
                                            percentage_facetopEyebrows_eyebrowsNose=normalizeValue(faceTop_eyebrows/eyebrows_nose);
                                            percentage_eyebrowsNose_noseJaw=normalizeValue(eyebrows_nose/nose_jaw);
                                            percentage_facetopEyebrows_noseJaw=normalizeValue(faceTop_eyebrows/nose_jaw);
                                            percentage_introcular_noseWidth=normalizeValue(intercular/nose_width);
                                            percentage_rightEyeWidth_leftEyeWidth=normalizeValue(rightEye_width/leftEye_width);
                                            // Scores 100 when the upper lip is 1.5 nose widths
                                            // wide: widths 60 and 40 give 60 / 60 = 1.
                                            percentage_mouthWidth_noseWidthBy1_5=normalizeValue(upperLip_width/(float)(nose_width*1.5));
                                            // Scores 100 when the face is four nose widths wide;
                                            // face_width was cast to int first, so a span of 161.7
                                            // becomes 161, and 161 / (4 × 40) ≈ 1.006 scores
                                            // almost 100.
                                            percentage_faceWidth_noseWidthBy4=normalizeValue(face_width/(4*nose_width));
                                            // Plain mean of seven scores, so it also lies between
                                            // 0 and 100; a NaN in any term makes the mean NaN.
                                            beautyScore_neoClassicalCanons=(percentage_facetopEyebrows_eyebrowsNose
                                                                            +percentage_eyebrowsNose_noseJaw
                                                                            +percentage_facetopEyebrows_noseJaw
                                                                            +percentage_introcular_noseWidth
                                                                            +percentage_rightEyeWidth_leftEyeWidth
                                                                            +percentage_mouthWidth_noseWidthBy1_5
                                                                            +percentage_faceWidth_noseWidthBy4)/7;

                                            //Golden ratio ===================================================================================
                                            float underEye_width=Math.abs(LEContours.get(12).x-REContours.get(12).x),
                                                    lip_height=Math.abs(upperLipTopContours.get(5).y-lowerLipBottomContours.get(4).y),
                                                    upperLip_jaw=Math.abs(faceOutlineContours.get(18).y-upperLipTopContours.get(5).y),
                                                    lowerLip_upperLip=Math.abs(lowerLipBottomContours.get(4).y-upperLipTopContours.get(5).y),
                                                    upperLipBottom_nose=Math.abs(upperLipBottomContours.get(4).y-noseBaseContours.get(1).y),
                                                    upperLipBottom_jaw=Math.abs(faceOutlineContours.get(18).y-upperLipBottomContours.get(4).y),
                                                    face_height=(int)Math.abs(BFY-TFY);

                                            // These scores use normalizeGoldenRatioValue, which
                                            // peaks at 1.618. The lengths come from fixed points:
                                            // eye points 12 for the span below the eyes,
                                            // upper-lip-top point 5 and lower-lip-bottom point 4
                                            // for lip height, upper-lip-bottom point 4 and
                                            // nose-bottom point 1 for the nose-to-mouth gap, and
                                            // outline point 18 for the jaw. face_height, like
                                            // face_width, is truncated to whole pixels.
                                            percentage_underEye_introcular=normalizeGoldenRatioValue(underEye_width/intercular);
                                            percentage_underEye_noseWidth=normalizeGoldenRatioValue(underEye_width/nose_width);
                                            percentage_mouthwidth_introcular=normalizeGoldenRatioValue(upperLip_width/intercular);
                                            percentage_upperLipJaw_introcular=normalizeGoldenRatioValue(upperLip_jaw/intercular);
                                            percentage_upperLipJaw_noseWidth=normalizeGoldenRatioValue(upperLip_jaw/nose_width);
                                            // Three ratios use their own targets through
                                            // normalizeTwoFactors: nose width equal to the eye gap
                                            // (1.0), nose width twice the lip height (2.0), and
                                            // lip height equal to the nose-to-mouth gap (1.0).
                                            percentage_noseWidth_introcular=normalizeTwoFactors(nose_width/intercular,1.0);
                                            percentage_noseWidth_mouthHeight=normalizeTwoFactors(nose_width/lip_height,2.0);
                                            percentage_introcular_LipHeight=normalizeGoldenRatioValue(intercular/lip_height);
                                            percentage_introcular_noseMouth=normalizeGoldenRatioValue(intercular/upperLipBottom_nose);
                                            percentage_lipHeight_noseMouth=normalizeTwoFactors(lowerLip_upperLip/upperLipBottom_nose,1.0);
                                            // A face 500 px tall and 309 px wide gives about 1.618
                                            // and scores about 100, while 400 by 400 gives 1 and
                                            // scores about 68.3.
                                            percentage_faceHeight_faceWidth=normalizeGoldenRatioValue(face_height/face_width);
                                            percentage_noseJaw_mouthJaw=normalizeGoldenRatioValue(nose_jaw/upperLipBottom_jaw);
                                            percentage_noseWidth_noseMouth=normalizeGoldenRatioValue(nose_width/upperLipBottom_nose);
                                            percentage_mouthWidth_noseWidth=normalizeGoldenRatioValue(upperLip_width/nose_width);


                                            // Mean of all fourteen scores, including the three
                                            // that use other targets.
                                            beautyScore_goldenRatio=(percentage_underEye_introcular
                                                    +percentage_underEye_noseWidth
                                                    +percentage_mouthwidth_introcular
                                                    +percentage_upperLipJaw_introcular
                                                    +percentage_upperLipJaw_noseWidth
                                                    +percentage_introcular_LipHeight
                                                    +percentage_noseWidth_introcular
                                                    +percentage_noseWidth_mouthHeight
                                                    +percentage_introcular_noseMouth
                                                    +percentage_lipHeight_noseMouth
                                                    +percentage_faceHeight_faceWidth
                                                    +percentage_noseJaw_mouthJaw
                                                    +percentage_noseWidth_noseMouth
                                                    +percentage_mouthWidth_noseWidth)/14;

                                            //Symmetry, distances measured from the top of the nose bridge ===================================================
                                            float leftEyebrowTop_x=Math.abs(noseBridgeContours.get(0).x-leftEyebrowTopContours.get(2).x),
                                                    leftEyebrowTop_y=Math.abs(noseBridgeContours.get(0).y-leftEyebrowTopContours.get(2).y),
                                                    leftEyebrowTop_distance=(float)Math.sqrt(leftEyebrowTop_x*leftEyebrowTop_x+leftEyebrowTop_y*leftEyebrowTop_y),

                                                    rightEyebrowTop_x=Math.abs(rightEyebrowTopContours.get(2).x-noseBridgeContours.get(0).x),
                                                    rightEyebrowTop_y=Math.abs(noseBridgeContours.get(0).y-rightEyebrowTopContours.get(2).y),
                                                    rightEyebrowTop_distance=(float)Math.sqrt(rightEyebrowTop_x*rightEyebrowTop_x+rightEyebrowTop_y*rightEyebrowTop_y),

                                                    leftEyebrowBottom_x=Math.abs(leftEyebrowBottomContours.get(2).x-noseBridgeContours.get(0).x),
                                                    leftEyebrowBottom_y=Math.abs(noseBridgeContours.get(0).y-leftEyebrowBottomContours.get(2).y),
                                                    leftEyebrowBottom_distance=(float)Math.sqrt(leftEyebrowBottom_x*leftEyebrowBottom_x+leftEyebrowBottom_y*leftEyebrowBottom_y),

                                                    rightEyebrowBottom_x=Math.abs(rightEyebrowBottomContours.get(2).x-noseBridgeContours.get(0).x),
                                                    rightEyebrowBottom_y=Math.abs(noseBridgeContours.get(0).y-rightEyebrowBottomContours.get(2).y),
                                                    eyebrowsBottom_symmetry=leftEyebrowBottom_distance/(float)Math.sqrt(rightEyebrowBottom_x*rightEyebrowBottom_x+rightEyebrowBottom_y*rightEyebrowBottom_y);

                                            // Each side's distance runs from nose-bridge point 0
                                            // to eyebrow point 2. The top-edge and bottom-edge
                                            // ratios, left over right, are averaged and scored
                                            // against 1: distances of 50 and 40 on top with equal
                                            // ones below give (1.25 + 1) / 2 = 1.125, about 98.4.
                                            percentage_eyeBrows_symmetry=normalizeValue((leftEyebrowTop_distance/rightEyebrowTop_distance+eyebrowsBottom_symmetry)/2f);

                                            // Distances from nose-bridge point 0 to the inner
                                            // corner of each eye (left point 8, right point 0) and
                                            // to bottom point 12 of each eye.
                                            float leftEyeInner_x=Math.abs(noseBridgeContours.get(0).x-LEContours.get(8).x),
                                                    leftEyeInner_y=Math.abs(noseBridgeContours.get(0).y-LEContours.get(8).y),
                                                    leftEyeInner_distance=(float)Math.sqrt(leftEyeInner_x*leftEyeInner_x+leftEyeInner_y*leftEyeInner_y),

                                                    rightEyeInner_x=Math.abs(noseBridgeContours.get(0).x-REContours.get(0).x),
                                                    rightEyeInner_y=Math.abs(noseBridgeContours.get(0).y-REContours.get(0).y),
                                                    rightEyeInner_distance=(float)Math.sqrt(rightEyeInner_x*rightEyeInner_x+rightEyeInner_y*rightEyeInner_y),

                                                    leftEyeBottom_x=Math.abs(noseBridgeContours.get(0).x-LEContours.get(12).x),
                                                    leftEyeBottom_y=Math.abs(noseBridgeContours.get(0).y-LEContours.get(12).y),
                                                    leftEyeBottom_distance=(float)Math.sqrt(leftEyeBottom_x*leftEyeBottom_x+leftEyeBottom_y*leftEyeBottom_y),

                                                    rightEyeBottom_x=Math.abs(noseBridgeContours.get(0).x-REContours.get(12).x),
                                                    rightEyeBottom_y=Math.abs(noseBridgeContours.get(0).y-REContours.get(12).y);

                                            // Averages three left-over-right ratios: inner
                                            // corners, bottom points, and the eyebrow-bottom ratio
                                            // from above, so eyebrow asymmetry also lowers this
                                            // score.
                                            percentage_eyes_symmetry=normalizeValue((leftEyeInner_distance/rightEyeInner_distance
                                                    +leftEyeBottom_distance/(float)Math.sqrt(rightEyeBottom_x*rightEyeBottom_x+rightEyeBottom_y*rightEyeBottom_y)
                                                    +eyebrowsBottom_symmetry)/3f);

                                            // Compares the two halves of the nose bottom, from its
                                            // middle point 1 to point 0 and to point 2.
                                            float noseLeft_x=Math.abs(noseBaseContours.get(1).x-noseBaseContours.get(0).x),
                                                    noseLeft_y=Math.abs(noseBaseContours.get(1).y-noseBaseContours.get(0).y),
                                                    noseLeft_distance=(float)Math.sqrt(noseLeft_x*noseLeft_x+noseLeft_y*noseLeft_y),

                                                    noseRight_x=Math.abs(noseBaseContours.get(2).x-noseBaseContours.get(1).x),
                                                    noseRight_y=Math.abs(noseBaseContours.get(2).y-noseBaseContours.get(1).y);

                                            // The ratio of the two half lengths is scored against
                                            // 1; halves of 20 and 25 give 0.8, about 96.1.
                                            percentage_nose_symmetry=normalizeValue(noseLeft_distance/(float)Math.sqrt(noseRight_x*noseRight_x+noseRight_y*noseRight_y));

                                            // Two left/right pairs: nose-bridge point 0 to
                                            // upper-lip-top points 4 and 6, and each mouth corner
                                            // (upper-lip-top points 0 and 10) to the middle of the
                                            // lower lip top, point 4.
                                            float upperLipLeft_x=Math.abs(noseBridgeContours.get(0).x-upperLipTopContours.get(4).x),
                                                    upperLipLeft_y=Math.abs(noseBridgeContours.get(0).y-upperLipTopContours.get(4).y),
                                                    upperLipLeft_distance=(float)Math.sqrt(upperLipLeft_x*upperLipLeft_x+upperLipLeft_y*upperLipLeft_y),

                                                    upperLipRight_x=Math.abs(noseBridgeContours.get(0).x-upperLipTopContours.get(6).x),
                                                    upperLipRight_y=Math.abs(noseBridgeContours.get(0).y-upperLipTopContours.get(6).y),
                                                    upperLipRight_distance=(float)Math.sqrt(upperLipRight_x*upperLipRight_x+upperLipRight_y*upperLipRight_y),

                                                    mouthLeftCorner_x=Math.abs(upperLipTopContours.get(0).x-lowerLipTopContours.get(4).x),
                                                    mouthLeftCorner_y=Math.abs(upperLipTopContours.get(0).y-lowerLipTopContours.get(4).y),
                                                    mouthLeftCorner_distance=(float)Math.sqrt(mouthLeftCorner_x*mouthLeftCorner_x+mouthLeftCorner_y*mouthLeftCorner_y),

                                                    mouthRightCorner_x=Math.abs(upperLipTopContours.get(10).x-lowerLipTopContours.get(4).x),
                                                    mouthRightCorner_y=Math.abs(upperLipTopContours.get(10).y-lowerLipTopContours.get(4).y);

                                            // Mean of the two left-over-right ratios, scored
                                            // against 1.
                                            percentage_mouth_symmetry=normalizeValue((upperLipLeft_distance/upperLipRight_distance
                                                    +mouthLeftCorner_distance/(float)Math.sqrt(mouthRightCorner_x*mouthRightCorner_x+mouthRightCorner_y*mouthRightCorner_y))/2f);

                                            // Outline points 30 and 6 serve as the left and right
                                            // side, each measured to nose-bridge point 0.
                                            float faceLeft_x=Math.abs(faceOutlineContours.get(30).x-noseBridgeContours.get(0).x),
                                                    faceLeft_y=Math.abs(faceOutlineContours.get(30).y-noseBridgeContours.get(0).y),
                                                    faceLeft_distance=(float)Math.sqrt(faceLeft_x*faceLeft_x+faceLeft_y*faceLeft_y),

                                                    faceRight_x=Math.abs(faceOutlineContours.get(6).x-noseBridgeContours.get(0).x),
                                                    faceRight_y=Math.abs(faceOutlineContours.get(6).y-noseBridgeContours.get(0).y);

                                            percentage_face_symmetry=normalizeValue(faceLeft_distance/(float)Math.sqrt(faceRight_x*faceRight_x+faceRight_y*faceRight_y));

                                            // Mean of the five symmetry scores.
                                            beautyScore_faceSymmetry=(percentage_eyeBrows_symmetry
                                                    +percentage_eyes_symmetry
                                                    +percentage_nose_symmetry
                                                    +percentage_mouth_symmetry
                                                    +percentage_face_symmetry)/5;

                                            //Average score: face split into five horizontal sections plus vertical ratios ========================================
                                            float faceSection1=Math.abs(LEContours.get(0).x-faceOutlineContours.get(29).x),
                                                    faceSection2=Math.abs(noseBaseContours.get(0).x-LEContours.get(0).x),
                                                    faceSection3=Math.abs(noseBaseContours.get(2).x-noseBaseContours.get(0).x),
                                                    faceSection4=Math.abs(REContours.get(8).x-noseBaseContours.get(2).x),
                                                    faceSection5=Math.abs(faceOutlineContours.get(7).x-REContours.get(8).x),
                                                    mouth_width=Math.abs(upperLipTopContours.get(10).x-upperLipTopContours.get(0).x),
                                                    sectionsSum=faceSection1+faceSection2+faceSection3+faceSection4+faceSection5,
                                                    rightEyeMiddleY=(REContours.get(4).y+REContours.get(12).y)/2f,
                                                    leftEyeTopY=LEContours.get(4).y,
                                                    leftEyeBottomY=LEContours.get(12).y,
                                                    nose_mouth=-noseBaseContours.get(1).y+lowerLipTopContours.get(4).y,
                                                    mouth_chin=Math.abs(BFY-lowerLipTopContours.get(4).y);

                                            // Passes nine proportion ratios and three raw heights
                                            // to getRate. The first three divide vertical gaps by
                                            // mouth_chin. The next five scale the face sections so
                                            // that equal fifths give 1 each: sections 40, 42, 38,
                                            // 40, 40 over a sum of 200 give 1.0, 1.05, 0.95, 1.0,
                                            // 1.0. The ninth is mouth width over the nose section.
                                            // nose_mouth keeps its sign, so a lip point above the
                                            // nose base makes the first ratio negative.
                                            float rate=getRate(nose_mouth/mouth_chin,
                                                    (-rightEyeMiddleY+noseBaseContours.get(2).y)/mouth_chin,
                                                    (-rightEyebrowTopContours.get(4).y+rightEyeMiddleY)/mouth_chin,
                                                    faceSection1/sectionsSum*5f,
                                                    faceSection2/sectionsSum*5f,
                                                    faceSection3/sectionsSum*5f,
                                                    faceSection4/sectionsSum*5f,
                                                    faceSection5/sectionsSum*5f,
                                                    mouth_width/faceSection3,
                                                    Math.abs(leftEyeBottomY-leftEyeTopY),
                                                    Math.abs(REContours.get(12).y-REContours.get(4).y),
                                                    Math.abs(lowerLipTopContours.get(4).y-upperLipBottomContours.get(4).y));
                                            // Locale.US fixes the decimal separator to a point, so
                                            // Float.parseFloat below can read the formatted text
                                            // in any device locale.
                                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                                            // twoDigits scales by ten while truncating to two
                                            // decimals, and it is applied twice. For a rate of
                                            // 8.5, twoDigits gives 85.0, then (85 - 60) / 37 ≈
                                            // 0.6757, twoDigits gives 6.75, and times 10 that is
                                            // 67.5, which formatting keeps. A rate of 6.0 maps to
                                            // 0, and lower rates give negative scores.
                                            average_beauty_score=(float)((twoDigits(rate)-60.0)/37.0);
                                            average_beauty_score=twoDigits(average_beauty_score)*10;
                                            average_beauty_score=Float.parseFloat(df.format(average_beauty_score));



                                            //===================================================BEAUTY RATIOS GRID PHOTO============================================================
                                            canvas.drawLine(noseBaseContours.get(2).x, noseBaseContours.get(2).y, noseBaseContours.get(1).x, noseBaseContours.get(1).y, linePaint3);
                                            canvas.drawLine(noseBaseContours.get(2).x, noseBaseContours.get(2).y, REContours.get(12).x, REContours.get(12).y, linePaint3);
                                            canvas.drawLine(noseBaseContours.get(2).x, noseBaseContours.get(2).y, REContours.get(0).x, REContours.get(0).y, linePaint3);
                                            canvas.drawLine(noseBaseContours.get(1).x, leftEyebrowBottomContours.get(0).y, REContours.get(0).x, REContours.get(0).y, linePaint3);
                                            canvas.drawLine(REContours.get(0).x, REContours.get(0).y, REContours.get(4).x, REContours.get(4).y, linePaint3);
                                            canvas.drawLine(REContours.get(0).x, REContours.get(0).y, REContours.get(12).x, REContours.get(12).y, linePaint3);
                                            canvas.drawLine(REContours.get(8).x, REContours.get(8).y, REContours.get(12).x, REContours.get(12).y, linePaint3);
                                            canvas.drawLine(REContours.get(8).x, REContours.get(8).y, REContours.get(4).x, REContours.get(4).y, linePaint3);
                                            canvas.drawLine(rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, REContours.get(8).x, REContours.get(8).y, linePaint3);
                                            canvas.drawLine(faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, REContours.get(8).x, REContours.get(8).y, linePaint3);
                                            canvas.drawLine(noseBridgeContours.get(1).x, TFY, REContours.get(0).x, REContours.get(0).y, linePaint3);
                                            canvas.drawLine(faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, upperLipTopContours.get(10).x, upperLipTopContours.get(10).y, linePaint3);
                                            canvas.drawLine(rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, noseBridgeContours.get(1).x, TFY, linePaint3);
                                            // Vertical midline through nose-bottom point 1, from
                                            // the face bottom to the refined face top.
                                            canvas.drawLine(noseBaseContours.get(1).x, BFY, noseBaseContours.get(1).x, TFY, linePaint3);
                                            canvas.drawLine(noseBaseContours.get(1).x, TFY, faceOutlineContours.get(3).x, faceOutlineContours.get(3).y, linePaint3);
                                            canvas.drawLine(faceOutlineContours.get(3).x, faceOutlineContours.get(3).y, rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, linePaint3);
                                            canvas.drawLine(rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, linePaint3);
                                            canvas.drawLine(faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, faceOutlineContours.get(12).x, faceOutlineContours.get(12).y, linePaint3);
                                            canvas.drawLine(faceOutlineContours.get(12).x, faceOutlineContours.get(12).y, BFX, BFY, linePaint3);
                                            // Lines from the mouth corner at upper-lip-top point
                                            // 10 to the midline, at the lower-lip-bottom height
                                            // and at the upper-lip-top height.
                                            canvas.drawLine(upperLipTopContours.get(10).x, upperLipTopContours.get(10).y, noseBaseContours.get(1).x, lowerLipBottomContours.get(4).y, linePaint3);
                                            canvas.drawLine(upperLipTopContours.get(10).x, upperLipTopContours.get(10).y, noseBaseContours.get(1).x, upperLipTopContours.get(5).y, linePaint3);


                                            //CIRCLES
                                            float radius=nose_width/35;
                                            // Each marker is a black inner circle and a red outer
                                            // circle drawn at the same centre.
                                            canvas.drawCircle(noseBaseContours.get(1).x, BFY, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x, BFY, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(1).x, TFY, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x, TFY, nose_width/17, linePaint);
                                            canvas.drawCircle(faceOutlineContours.get(3).x, faceOutlineContours.get(3).y, radius, linePaint2);
                                            canvas.drawCircle(faceOutlineContours.get(3).x, faceOutlineContours.get(3).y, nose_width/17, linePaint);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, radius, linePaint2);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x, rightEyebrowTopContours.get(0).y, nose_width/17, linePaint);
                                            canvas.drawCircle(faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, radius, linePaint2);
                                            canvas.drawCircle(faceOutlineContours.get(8).x, faceOutlineContours.get(8).y, nose_width/17, linePaint);
                                            canvas.drawCircle(faceOutlineContours.get(12).x, faceOutlineContours.get(12).y, radius, linePaint2);
                                            canvas.drawCircle(faceOutlineContours.get(12).x, faceOutlineContours.get(12).y, nose_width/17, linePaint);
                                            canvas.drawCircle(upperLipTopContours.get(10).x, upperLipTopContours.get(10).y, radius, linePaint2);
                                            canvas.drawCircle(upperLipTopContours.get(10).x, upperLipTopContours.get(10).y, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  lowerLipBottomContours.get(4).y, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  lowerLipBottomContours.get(4).y, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  upperLipTopContours.get(5).y, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  upperLipTopContours.get(5).y, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  noseBaseContours.get(1).y, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  noseBaseContours.get(1).y, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  leftEyebrowBottomContours.get(0).y, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(1).x,  leftEyebrowBottomContours.get(0).y, nose_width/17, linePaint);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x,  rightEyebrowTopContours.get(0).y, radius, linePaint2);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x,  rightEyebrowTopContours.get(0).y, nose_width/17, linePaint);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x,  rightEyebrowTopContours.get(0).y, radius, linePaint2);
                                            canvas.drawCircle(rightEyebrowTopContours.get(0).x,  rightEyebrowTopContours.get(0).y, nose_width/17, linePaint);
                                            canvas.drawCircle(REContours.get(0).x,  REContours.get(0).y, radius, linePaint2);
                                            canvas.drawCircle(REContours.get(0).x,  REContours.get(0).y, nose_width/17, linePaint);
                                            canvas.drawCircle(REContours.get(4).x,  REContours.get(4).y, radius, linePaint2);
                                            canvas.drawCircle(REContours.get(4).x,  REContours.get(4).y, nose_width/17, linePaint);
                                            canvas.drawCircle(REContours.get(8).x,  REContours.get(8).y, radius, linePaint2);
                                            canvas.drawCircle(REContours.get(8).x,  REContours.get(8).y, nose_width/17, linePaint);
                                            canvas.drawCircle(REContours.get(12).x,  REContours.get(12).y, radius, linePaint2);
                                            canvas.drawCircle(REContours.get(12).x,  REContours.get(12).y, nose_width/17, linePaint);
                                            canvas.drawCircle(noseBaseContours.get(2).x,  noseBaseContours.get(2).y, radius, linePaint2);
                                            canvas.drawCircle(noseBaseContours.get(2).x,  noseBaseContours.get(2).y, nose_width/17, linePaint);

                                        }catch(Exception e){
                                            e.printStackTrace();
                                            MainActivity.validPicture = false;
                                        }

                                    }
                                    // Copies tempBitmap into finalImage pixel by pixel; splitting
                                    // each pixel into channels and recombining them with argb
                                    // yields the same colour value. This sits inside the face
                                    // loop, so it runs once for each face in the list, including
                                    // when several faces make the picture invalid, and it needs
                                    // both bitmaps to exist with the same size.
                                    for(int x=0; x<finalImage.getWidth(); x++) {
                                        for(int y=0; y<finalImage.getHeight(); y++) {
                                            colorPixel = tempBitmap.getPixel(x, y);
                                            int alpha = Color.alpha(colorPixel);
                                            int red = Color.red(colorPixel);
                                            int green = Color.green(colorPixel);
                                            int blue = Color.blue(colorPixel);
                                            finalImage.setPixel(x, y, Color.argb(alpha,red,green,blue));
                                        }
                                    }

                                }


                                // Empties the face list passed in by the detector after every face
                                // has been handled.
                                faces.clear();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            // A detection failure only marks the picture invalid; measuring,
                            // drawing and the copy into finalImage are skipped.
                            @Override
                            public void onFailure(Exception e){
                                MainActivity.validPicture = false;
                            }
                        });


        // Returned before either listener has run; its pixels are written later by the success
        // listener.
        return finalImage;
    }

    // Refines TFY: samples the mean brightness of twelve bands above the face top and picks the band with the strongest change
    static void topFaceCoordinates(){
        // Twelve slots, but only indexes 0 to 10 are written; slot 11 stays 0, which cannot exceed
        // any absolute difference, so it never changes the maximum.
        Integer[] diffAverage={0,0,0,0,0,0,0,0,0,0,0,0};

        // Sums are reset on each call; without this they would carry brightness over from the
        // previous photo.
        sumTopFace1=0;sumTopFace2=0;sumTopFace3=0;sumTopFace4=0;sumTopFace5=0;sumTopFace6=0;sumTopFace7=0;sumTopFace8=0;sumTopFace9=0;sumTopFace10=0;sumTopFace11=0;sumTopFace12=0;

        // Band geometry scales with mouthWidth. A width of 200 gives splitX 20 (41 sampled
        // columns), bandsOffsetY 66 and topFaceSampleX 10, so each band is 21 rows tall. Below a
        // width of 20 px topFaceSampleX is 0, and the averages divide by zero. The resulting
        // ArithmeticException reaches the caller's catch, which marks the picture invalid.
        int splitX =(int)(mouthWidth/10f);
        int bandsOffsetY=(int)(mouthWidth/3f);
        topFaceSampleX=(int)(mouthWidth/20f);
        Paint rectPaint = new Paint();
        rectPaint.setStrokeWidth(2f);
        rectPaint.setColor(Color.RED);
        rectPaint.setStyle(Paint.Style.STROKE);

        // The sampled columns run from NBX - splitX to NBX + splitX inclusive, and startY is TFY
        // truncated to an int. A column outside the bitmap makes getPixel throw
        // IllegalArgumentException, which the caller's catch turns into an invalid picture.
        int   startY=(int)TFY,startX=(int)NBX-splitX,endX=(int)NBX+splitX;

        for (int x =startX; x <=endX; x++) {

            // Band k runs upward from row startY+bandsOffsetY-2k·s to row
            // startY+bandsOffsetY-2(k+1)·s, where s is topFaceSampleX, and neighbouring bands share
            // their boundary row. With startY 300, bandsOffsetY 66 and s 10, band 1 covers rows 346
            // down to 326. Math.abs folds a negative row back into the image instead of stopping at
            // the top edge, while a row at or past the bitmap height makes getPixel throw.
            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*2); y--) {
                // A pixel's brightness is the integer mean of its red, green and blue channels,
                // with alpha ignored, so (200, 100, 30) counts as 110.
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace1 +=meanRGB;
            }
        }
        // The divisor is a shared scale, mouthWidth / 5 × topFaceSampleX truncated (400 for a
        // width of 200), not the sampled pixel count. All bands use the same divisor, so their
        // relative values still compare, and integer division drops the remainder.
        averageSumTopFace1=sumTopFace1/((int)(mouthWidth/5f*topFaceSampleX));

        for (int x =startX; x <=endX; x++) {

            // Band 2 starts on the row where band 1 ended and reaches two topFaceSampleX higher;
            // bands 3 to 12 below repeat the same step.
            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*2); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*3); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace2 +=meanRGB;
            }
        }
        averageSumTopFace2=sumTopFace2/((int)(mouthWidth/5f*topFaceSampleX));


        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*3); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*4); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace3 +=meanRGB;
            }
        }
        averageSumTopFace3=sumTopFace3/((int)(mouthWidth/5f*topFaceSampleX));


        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*4); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*5); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace4 +=meanRGB;
            }
        }
        averageSumTopFace4=sumTopFace4/((int)(mouthWidth/5f*topFaceSampleX));


        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*5); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*6); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace5 +=meanRGB;
            }
        }
        averageSumTopFace5=sumTopFace5/((int)(mouthWidth/5f*topFaceSampleX));


        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*6); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*7); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace6 +=meanRGB;
            }
        }
        averageSumTopFace6=sumTopFace6/((int)(mouthWidth/5f*topFaceSampleX));


        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*7); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*8); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace7 +=meanRGB;
            }
        }
        averageSumTopFace7=sumTopFace7/((int)(mouthWidth/5f*topFaceSampleX));



        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*8); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*9); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace8 +=meanRGB;
            }
        }
        averageSumTopFace8=sumTopFace8/((int)(mouthWidth/5f*topFaceSampleX));

        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*9); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*10); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace9 +=meanRGB;
            }
        }
        averageSumTopFace9=sumTopFace9/((int)(mouthWidth/5f*topFaceSampleX));

        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*10); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*11); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace10 +=meanRGB;
            }
        }
        averageSumTopFace10=sumTopFace10/((int)(mouthWidth/5f*topFaceSampleX));

        for (int x =startX; x <=endX; x++) {

            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*11); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*12); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace11 +=meanRGB;
            }
        }
        averageSumTopFace11=sumTopFace11/((int)(mouthWidth/5f*topFaceSampleX));
        for (int x =startX; x <=endX; x++) {

            // Band 12, the highest, ends 24 topFaceSampleX above startY + bandsOffsetY; with
            // topFaceSampleX 10 and bandsOffsetY 66 that is 174 rows above TFY.
            for (int y =Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*12); y >=Math.abs((startY + bandsOffsetY)-topFaceSampleX*2*13); y--) {
                int c = tempBitmap.getPixel(x, y);
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                int sumRGB=red+green+blue;
                int meanRGB=sumRGB/3;
                sumTopFace12 +=meanRGB;
            }
        }
        averageSumTopFace12=sumTopFace12/((int)(mouthWidth/5f*topFaceSampleX));

        // Each sum of two steps telescopes to a band two places away. Entry 0 is |avg3 - avg1| /
        // 2, entry k for k from 1 to 9 is |avg(k+3) - avg(k+1)|, and entry 10 is the single step
        // |avg12 - avg11|. With averages 120, 110 and 60 for the first three bands, entry 0 is 30.
        diffAverage[0] = Math.abs((averageSumTopFace2-averageSumTopFace1)+(averageSumTopFace3-averageSumTopFace2))/2;
        diffAverage[1] = Math.abs((averageSumTopFace3-averageSumTopFace2)+(averageSumTopFace4-averageSumTopFace3));
        diffAverage[2] = Math.abs((averageSumTopFace4-averageSumTopFace3)+(averageSumTopFace5-averageSumTopFace4));
        diffAverage[3] = Math.abs((averageSumTopFace5-averageSumTopFace4)+(averageSumTopFace6-averageSumTopFace5));
        diffAverage[4] = Math.abs((averageSumTopFace6-averageSumTopFace5)+(averageSumTopFace7-averageSumTopFace6));
        diffAverage[5] = Math.abs((averageSumTopFace7-averageSumTopFace6)+(averageSumTopFace8-averageSumTopFace7));
        diffAverage[6] = Math.abs((averageSumTopFace8-averageSumTopFace7)+(averageSumTopFace9-averageSumTopFace8));
        diffAverage[7] = Math.abs((averageSumTopFace9-averageSumTopFace8)+(averageSumTopFace10-averageSumTopFace9));
        diffAverage[8] = Math.abs((averageSumTopFace10-averageSumTopFace9)+(averageSumTopFace11-averageSumTopFace10));
        diffAverage[9] = Math.abs((averageSumTopFace11-averageSumTopFace10)+(averageSumTopFace12-averageSumTopFace11));
        diffAverage[10] = Math.abs((averageSumTopFace12-averageSumTopFace11));



        // The first entry equal to the maximum wins, so ties go to the lower index, and all-zero
        // differences choose entry 0. With s for topFaceSampleX, entry 0 moves TFY s rows below
        // startY, entry 1 keeps startY, and entry k from 2 on moves it 2(k - 1)·s rows up; with
        // startY 300 and s 10, entry 4 gives 240. Math.abs turns a negative row into its absolute
        // value.
        if (Max(diffAverage)-diffAverage[0]==0) {
            TFY=Math.abs(startY + topFaceSampleX);

        }
        else if (Max(diffAverage)-diffAverage[1]==0) {
            TFY=Math.abs(startY);
        }
        else if (Max(diffAverage)-diffAverage[2]==0) {
            TFY=Math.abs(startY -topFaceSampleX*2);
        }
        else if (Max(diffAverage)-diffAverage[3]==0) {
            TFY=Math.abs(startY -topFaceSampleX*4);
        }
        else if (Max(diffAverage)-diffAverage[4]==0) {
            TFY=Math.abs(startY -topFaceSampleX*6);
        }
        else if (Max(diffAverage)-diffAverage[5]==0) {
            TFY=Math.abs(startY -topFaceSampleX*8);
        }
        else if (Max(diffAverage)-diffAverage[6]==0) {
            TFY=Math.abs(startY -topFaceSampleX*10);
        }
        else if (Max(diffAverage)-diffAverage[7]==0) {
            TFY=Math.abs(startY -topFaceSampleX*12);
        }
        else if (Max(diffAverage)-diffAverage[8]==0) {
            TFY=Math.abs(startY -topFaceSampleX*14);
        }
        else if (Max(diffAverage)-diffAverage[9]==0) {
            TFY=Math.abs(startY -topFaceSampleX*16);

        }
        else if (Max(diffAverage)-diffAverage[10]==0) {
            TFY=Math.abs(startY -topFaceSampleX*18);
        }


    }


    /**
     * Returns one score of at most 9.99 from nine proportion ratios, lowered for unequal eye
     * heights and an open mouth. Each ratio earns up to 10 points by its relative distance from a
     * fixed target, and the nine are averaged. Penalties are then subtracted, 0.5 is added and the
     * result is capped. There is no lower bound, so large penalties can make it negative.
     */
    private static float getRate(float ratio1, float ratio2, float ratio3, float ratio4, float ratio5, float ratio6, float ratio7, float ratio8, float ratio9, float leftEyeHeight, float rightEyeHeight, float mouthOpening){


        float spaces1=10-((Math.abs(0.6f-ratio1)*0.9f)/0.6f)*10;
        // Points fall linearly with relative error: spaces = 10 - 9 × |target - ratio| / target.
        // For target 0.6 and ratio 0.75, that is 10 - 2.25 = 7.75, and an error of about 111 % or
        // more reaches 0. Targets are 0.6, 1.4 and 0.6 for the height ratios, 1 for four face
        // sections, 1.2 for the third section, and 1.618 for mouth width over the nose section.
        float spaces2=10-((Math.abs(1.4f-ratio2)*0.9f)/1.4f)*10;
        float spaces3=10-((Math.abs(0.6f-ratio3)*0.9f)/0.6f)*10;
        float spaces4=10-((Math.abs(1f-ratio4)*0.9f)/1f)*10;
        float spaces5=10-((Math.abs(1f-ratio5)*0.9f)/1f)*10;
        float spaces6=10-((Math.abs(1.2f-ratio6)*0.9f)/1.2f)*10;
        float spaces7=10-((Math.abs(1f-ratio7)*0.9f)/1f)*10;
        float spaces8=10-((Math.abs(1f-ratio8)*0.9f)/1f)*10;
        float spaces9=10-((Math.abs(1.618f-ratio9)*0.9f)/1.618f)*10;

        // Negative points are raised to 0; a NaN value fails the < 0 test and stays NaN.
        if(spaces1<0)
            spaces1=0f;
        if(spaces2<0)
            spaces2=0f;
        if(spaces3<0)
            spaces3=0f;
        if(spaces4<0)
            spaces4=0f;
        if(spaces5<0)
            spaces5=0f;
        if(spaces6<0)
            spaces6=0f;
        if(spaces7<0)
            spaces7=0f;
        if(spaces8<0)
            spaces8=0f;
        // Written as !(>= 0), this test replaces NaN with 0 as well as negative values, which the
        // eight tests above do not.
        if(!(spaces9>=0))
            spaces9=0f;

        // The penalty is 5 × |L - R| / (L + R) plus 2 × opening / (L + R), with absolute values
        // throughout. Eye heights of 10 and 12 with a 2 px opening cost 5 × 2 / 22 + 2 × 2 / 22 ≈
        // 0.64, so a mean of 8 becomes about 7.36 before the offset. Heights summing to 0 divide
        // by zero and give a NaN or infinite result.
        float sum=(spaces1+spaces2+spaces3+spaces4+spaces5+spaces6+spaces7+spaces8+spaces9)/9,
                eyesHeight=leftEyeHeight+rightEyeHeight,
                x=sum-(Math.abs(leftEyeHeight-rightEyeHeight)/Math.abs(eyesHeight)*5+Math.abs(mouthOpening)/Math.abs(eyesHeight)*2);
        // With a mean of 8 and no penalty this gives 8.5; a perfect mean of 10 would reach 10.5,
        // which the cap below reduces.
        x=x+0.5f;
        // Capped at 9.99; a NaN x fails the comparison and is returned unchanged.
        if(x>9.99f)
            x=9.99f;

        return x;
    }

    static float normalizeValue(float value) {

       // Bell-shaped score centred on 1: exp(-(v - 1)²) × 100. v = 1 gives 100, 1.5 or 0.5 give
       // about 77.9, and 2 or 0 give about 36.8. The score depends on the difference from 1, not
       // on the ratio, so 2 and 0.5 score differently. Infinity gives 0 and NaN gives NaN.
       float result = (float)Math.exp(-1 * Math.pow((value - 1), 2)) * 100;

       return result;
    }

    static float normalizeGoldenRatioValue(float value) {

        // Same curve centred on 1.618: v = 1 gives about 68.3 and v = 2 about 86.4.
        float result = (float)Math.exp(-1 * Math.pow((value - 1.618), 2)) * 100;

        return result;
    }

    static float normalizeTwoFactors(float value,double def) {

        // Same curve centred on def; with def 2.0, a value of 1.5 gives about 77.9.
        float result = (float)Math.exp(-1 * Math.pow((value - def), 2)) * 100;

        return result;
    }

    static float twoDigits(float a){
        // Multiplies by 1000, truncates toward zero and divides by 100, so the value is scaled by
        // ten with two decimals kept: 8.5 becomes 85.0 and 0.6757 becomes 6.75. Negative inputs
        // also truncate toward zero, so -0.1234 becomes -1.23.
        float b=(float)((int)(a*1000)/100.0);
        return b;
    }

}
