/*
 * Checks the launch path: the package declares exactly one launcher activity, and started with the
 * launcher intent it opens the menu with the start button visible. The application is CatDoor,
 * with its static context set.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StartTest extends AppTest {
    @Test
    public void launcherStartsTheMenu() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.weldevex.clicker.catdoor");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // Loads the activity by the name the package manager reports, so the test follows
        // whichever class is declared as the launcher.
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity menu = Robolectric.buildActivity(type, launcher).setup().get();

        assertTrue(menu.getApplication() instanceof CatDoor);
        assertSame(menu.getApplicationContext(), CatDoor.getContext());
        assertTrue(menu.findViewById(R.id.startGame).isShown());
    }
}
