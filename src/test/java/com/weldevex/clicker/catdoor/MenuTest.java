/*
 * Robolectric tests of the menu: accepting and declining the privacy policy, the consent form, and
 * the buttons that open the store page and the game. A banner counts as loaded once its AdView has
 * been given a request. Acceptance is read from the menu activity's own preferences.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class MenuTest extends AppTest {
    /**
     * AdView keeps the last request passed to loadAd in its private request field, so a non-null
     * value means the menu asked for a banner.
     */
    static boolean bannerLoaded(Activity activity, int id) throws Exception {
        Field request = AdView.class.getDeclaredField("request");
        request.setAccessible(true);
        return request.get(activity.findViewById(id)) != null;
    }

    static boolean accepted(Activity menu) {
        // getPreferences reads the file private to MenuActivity, where the policy answer is
        // expected.
        return menu.getPreferences(Activity.MODE_PRIVATE).getBoolean("privacyPolicyAccepted", false);
    }

    @Test
    public void acceptingThePolicyStoresItAndLoadsTheBanner() throws Exception {
        // A first launch with no stored answer shows the policy window with its accept button but
        // without the checkbox, and loads no banner.
        MenuActivity menu = start(MenuActivity.class).get();
        assertShown(menu, R.id.policyWindow, true);
        assertShown(menu, R.id.accept, false);
        assertFalse(bannerLoaded(menu, R.id.adView));

        click(menu, R.id.openPolicy);
        assertShown(menu, R.id.PolicyText, true);
        click(menu, R.id.closePolicyText);
        assertShown(menu, R.id.PolicyText, false);

        click(menu, R.id.acceptButton);
        assertTrue(accepted(menu));
        assertShown(menu, R.id.policyWindow, false);
        assertTrue(bannerLoaded(menu, R.id.adView));

        // Reopened after accepting, the window shows the accept checkbox in place of the accept
        // button.
        click(menu, R.id.policyButton);
        assertShown(menu, R.id.policyWindow, true);
        assertShown(menu, R.id.accept, true);
        assertShown(menu, R.id.acceptButton, false);
        click(menu, R.id.closePolicyPanel);
        assertShown(menu, R.id.policyWindow, false);

        // A new menu loads the banner at once, since the answer is kept in preferences.
        assertTrue(bannerLoaded(start(MenuActivity.class).get(), R.id.adView));
    }

    @Test
    public void decliningThePolicyStoresItAndShowsTheWindowAgain() throws Exception {
        ActivityController<MenuActivity> controller = start(MenuActivity.class);
        MenuActivity menu = controller.get();
        click(menu, R.id.acceptButton);
        click(menu, R.id.policyButton);

        // Unticking the checkbox asks for confirmation; closing that panel hides it and ticks the
        // box again.
        click(menu, R.id.accept);
        assertShown(menu, R.id.declinePolicy, true);
        click(menu, R.id.closeDeclinePanel);
        assertShown(menu, R.id.declinePolicy, false);
        assertShown(menu, R.id.closeDeclinePanel, false);
        assertTrue(((CheckBox) menu.findViewById(R.id.accept)).isChecked());

        click(menu, R.id.accept);
        // Confirming the decline stores false and recreates the activity. The controller then
        // holds a new MenuActivity that shows the first-launch window and no banner.
        click(menu, R.id.declinePolicy);
        assertFalse(accepted(menu));
        MenuActivity recreated = controller.get();
        assertNotSame(menu, recreated);
        assertShown(recreated, R.id.policyWindow, true);
        assertShown(recreated, R.id.acceptButton, true);
        assertFalse(bannerLoaded(recreated, R.id.adView));
    }

    @Test
    public void consentFormShowsWhenRequiredAndFromItsButton() throws Exception {
        // The activity is only created. The consent form loads on the main looper, so before
        // idle() the consent button is still hidden.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
        assertShown(menu, R.id.consentButton, false);
        // The status starts as REQUIRED, so the loaded form is shown, and showing it records
        // OBTAINED.
        idle();
        assertEquals(ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(menu).getConsentStatus());
        assertShown(menu, R.id.consentButton, true);

        Field form = MenuActivity.class.getDeclaredField("consentForm");
        form.setAccessible(true);
        Object loaded = form.get(menu);
        // Clearing the consent file sets the status back to REQUIRED, so the button shows a form
        // again, and a new form replaces the one that was loaded.
        menu.getSharedPreferences("consent", Activity.MODE_PRIVATE).edit().clear().commit();
        click(menu, R.id.consentButton);
        assertEquals(ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(menu).getConsentStatus());
        assertNotSame(loaded, form.get(menu));
    }

    @Test
    public void moreGamesOpensTheStorePage() {
        MenuActivity menu = start(MenuActivity.class).get();
        click(menu, R.id.moreGames);
        Intent intent = startedActivity(menu);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.save.jumping.girl",
                intent.getDataString());
    }

    @Test
    public void startGameOpensTheGame() {
        MenuActivity menu = start(MenuActivity.class).get();
        click(menu, R.id.startGame);
        assertEquals(GameActivity.class.getName(), startedActivity(menu).getComponent().getClassName());
    }
}
