/*
 * Robolectric base for the app's tests. Before each test it sets ADS's static instance field to
 * null and clears adOnScreen, so no test sees ads left over from another. It also offers helpers
 * that start activities, run the main looper, and check views and started intents.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: each starts with a new ADS singleton, as a new process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void newProcess() throws Exception {
        Field instance = ADS.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ADS.adOnScreen = false;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper, such as the ad
     * loads that finish there.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    static void assertShown(Activity activity, int id, boolean shown) {
        assertEquals(shown, activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    static Intent startedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
