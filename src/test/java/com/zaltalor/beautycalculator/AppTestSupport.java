/*
 * Starts MainActivity under Robolectric, works it only through the drawer's views as a user would,
 * and feeds it a drawn face with matching contour data for the face detector. startApp prepares
 * the host and resets statics, the pick helpers write a PNG and return it as the picker's result,
 * and putOnBoard seeds the Storage and Firestore collections that the home and rank screens read.
 * Steps that post work end with idle, which advances the main looper so delayed callbacks run
 * before a test asserts.
 */
package com.zaltalor.beautycalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.android.providers.media.MediaStoreProvider;
import com.facebook.internal.FacebookInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts the app the way its host does, and drives it through the drawer. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** What the host does before the app starts and Robolectric does not. */
    static void setUpHost() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        // The media store provider is registered under MediaStore.AUTHORITY so that authority's
        // URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    static MainActivity startApp() {
        setUpHost();
        // A new process has analysed nothing; the sandbox keeps statics from test to test.
        MainActivity.validPicture = false;
        MainActivity.finalBitmap = null;
        // setup takes the activity through create, start and resume, so the drawer exists, and the
        // idle then runs the scheduled intro transaction.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /** Opens the drawer's menu from its app bar and taps the item with this title. */
    static void chooseMenuItem(String title) {
        tapMenuItem(title);
        idle(Duration.ZERO);
    }

    /** As chooseMenuItem, but the main looper does not run: the screen is not opened yet. */
    static void tapMenuItem(String title) {
        ((View) MainActivity.sNavigationDrawer.getChildAt(0)).performClick();
        // findViewsWithText matches any view whose text contains the title, ignoring case, so the
        // app bar or a longer title can match too; only the first match with a click listener is
        // tapped.
        ArrayList<View> items = new ArrayList<>();
        MainActivity.sNavigationDrawer.findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        for (View item : items) {
            if (item.hasOnClickListeners()) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static boolean barTitleIs(String title) {
        ArrayList<View> views = new ArrayList<>();
        // Only child 0, the app bar, is searched, so a drawer item with the same text does not
        // count.
        MainActivity.sNavigationDrawer.getChildAt(0).findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    static void idle(Duration duration) {
        // idleFor advances the paused clock and runs the tasks falling due in that span, and idle
        // then runs whatever they posted for now; Duration.ZERO runs only work already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the photo from the drawer, as the user would, and waits for the analysis. */
    static Intent pickPhoto(MainActivity activity, Bitmap photo) throws IOException {
        File file = writePng(photo, "photo.png");
        chooseMenuItem(activity.getString(R.string.choose_photo));
        // The picker intent is captured, not launched, and the chosen file's URI is handed back
        // directly as its result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // 1000 ms covers the delay before MainActivity.showResult runs.
        idle(Duration.ofMillis(1000));
        return request.intent;
    }

    /** Picks the drawn face, with the detector reporting its contours count times. */
    static Intent pickFaces(MainActivity activity, int count) throws IOException {
        List<Face> faces = new ArrayList<>();
        // A count of 0 gives an empty list, the no-face case; 2 gives two identical faces.
        for (int i = 0; i < count; i++) {
            faces.add(faceContours());
        }
        com.google.mlkit.vision.face.FaceDetection.setNextFaces(faces);
        return pickPhoto(activity, drawFace());
    }

    static File writePng(Bitmap bitmap, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored and every pixel survives the round
            // trip.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A face on a dark background: skin, eyes and lips where faceContours puts them. */
    static Bitmap drawFace() {
        // The skin oval spans x 40 to 160 and y 40 to 220, centre (100, 130) with radii 60 and 90,
        // as the face contour; each eye oval is 24 by 8 around (75, 110) and (125, 110).
        Bitmap bitmap = Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 30, 20));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 200, 160));
        canvas.drawOval(40, 40, 160, 220, paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawOval(63, 106, 87, 114, paint);
        canvas.drawOval(113, 106, 137, 114, paint);
        paint.setColor(Color.rgb(190, 60, 70));
        canvas.drawOval(80, 168, 120, 186, paint);
        return bitmap;
    }

    /** The drawn face's contours, with ML Kit's point counts and order. */
    static Face faceContours() {
        Map<Integer, List<PointF>> contours = new HashMap<>();
        // The outline starts at its top, (100, 40), and runs clockwise.
        contours.put(FaceContour.FACE, ellipse(100, 130, 60, 90, 36, -90));
        // Eyes start at their leftmost point, angle 180, e.g. (63, 110) for the left eye.
        contours.put(FaceContour.LEFT_EYE, ellipse(75, 110, 12, 4, 16, 180));
        contours.put(FaceContour.RIGHT_EYE, ellipse(125, 110, 12, 4, 16, 180));
        contours.put(FaceContour.LEFT_EYEBROW_TOP, line(60, 92, 90, 92, 5));
        contours.put(FaceContour.LEFT_EYEBROW_BOTTOM, line(60, 96, 90, 96, 5));
        contours.put(FaceContour.RIGHT_EYEBROW_TOP, line(110, 92, 140, 92, 5));
        contours.put(FaceContour.RIGHT_EYEBROW_BOTTOM, line(110, 96, 140, 96, 5));
        contours.put(FaceContour.NOSE_BRIDGE, line(100, 110, 100, 145, 2));
        contours.put(FaceContour.NOSE_BOTTOM, line(88, 150, 112, 150, 3));
        contours.put(FaceContour.UPPER_LIP_TOP, line(80, 170, 120, 170, 11));
        contours.put(FaceContour.UPPER_LIP_BOTTOM, line(82, 175, 118, 175, 9));
        contours.put(FaceContour.LOWER_LIP_TOP, line(82, 176, 118, 176, 9));
        contours.put(FaceContour.LOWER_LIP_BOTTOM, line(82, 185, 118, 185, 9));
        // A one-point line yields just its start, so each cheek is a single point.
        contours.put(FaceContour.LEFT_CHEEK, line(70, 140, 70, 140, 1));
        contours.put(FaceContour.RIGHT_CHEEK, line(130, 140, 130, 140, 1));
        return new Face(contours, 0, 0, 0);
    }

    /** count points clockwise on an ellipse, the first at startDegrees (-90 is the top). */
    private static List<PointF> ellipse(float cx, float cy, float rx, float ry, int count, float startDegrees) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With y growing downward, rising angles go clockwise on screen; for the face, i = 9
            // of 36 gives -90 + 90 = 0 degrees, the point (160, 130).
            double angle = Math.toRadians(startDegrees + 360.0 * i / count);
            points.add(new PointF((float) (cx + rx * Math.cos(angle)), (float) (cy + ry * Math.sin(angle))));
        }
        return points;
    }

    private static List<PointF> line(float x1, float y1, float x2, float y2, int count) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Both ends are included: line(80, 170, 120, 170, 11) steps 4 px from 80 to 120, and a
            // count of 1 uses t = 0 to avoid dividing by zero.
            float t = count == 1 ? 0 : i / (count - 1f);
            points.add(new PointF(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t));
        }
        return points;
    }

    /** Puts an entry on the board as a submit does: a Storage object and a Firestore document. */
    static void putOnBoard(String objectName, String name, String score, String country) throws IOException {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(Math.abs(name.hashCode()) % 256, 120, 200));
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setCustomMetadata("name", name)
                .setCustomMetadata("score", score)
                .setCustomMetadata("country", country)
                .build();
        // The Storage object carries name, score and country as custom metadata, while the
        // Firestore document holds only the object name that links the two.
        FirebaseStorage.getInstance().getReference("images").child(objectName)
                .putFile(Uri.fromFile(writePng(picture, objectName + ".png")), metadata);
        Map<String, Object> document = new HashMap<>();
        document.put("name", objectName);
        FirebaseFirestore.getInstance().collection("images").add(document);
        // The returned tasks are not awaited; the idle runs whatever the main looper has ready.
        idle(Duration.ZERO);
    }
}
