package com.zaltalor.beautycalculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.providers.media.MediaStoreProvider;
import com.facebook.internal.FacebookInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

/** Starts the app the way its host does, and drives it through the drawer. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** What the host does before the app starts and Robolectric does not. */
    static void setUpHost() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    static MainActivity startApp() {
        setUpHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /** Opens the drawer's menu from its app bar and taps the item with this title. */
    static void chooseMenuItem(String title) {
        ((View) MainActivity.sNavigationDrawer.getChildAt(0)).performClick();
        ArrayList<View> items = new ArrayList<>();
        MainActivity.sNavigationDrawer.findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        for (View item : items) {
            if (item.hasOnClickListeners()) {
                item.performClick();
                idle(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static boolean barTitleIs(String title) {
        ArrayList<View> views = new ArrayList<>();
        MainActivity.sNavigationDrawer.getChildAt(0).findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
