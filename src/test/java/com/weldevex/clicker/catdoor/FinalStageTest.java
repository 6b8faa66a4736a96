/*
 * Robolectric tests of the final stage, stage 250, each starting from a saved game. They cover
 * reaching it, the rewarded ads for fist strength and the multiplier, the bird and the cat,
 * winning at zero clicks, and leaving. Time moves through the main looper's clock, so timed events
 * are checked at set seconds.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FinalStageTest extends GameTest {
    @Test
    public void reachingTheFinalStageShowsItsButtonsAndWakesTheCat() {
        // Three knocks use up the 3 saved clicks of stage 249, and the quest counter then shows
        // the final stage's 500.
        GameActivity game = game(249, 3, 3, 0);
        knock(game, 4);
        assertEquals("500", text(game, R.id.questCounter));
        assertShown(game, R.id.multiplyBtn, true);
        assertShown(game, R.id.strengthBtn, true);
        assertShown(game, R.id.UIFinal, true);

        // The cat wakes about three seconds in, with a meow, and is asleep again five seconds
        // later.
        wait(3);
        assertShown(game, R.id.cat_ad, true);
        assertTrue(played(game, R.raw.meow));
        wait(5);
        assertShown(game, R.id.cat_ad, false);
        assertEquals(R.drawable.cat_sleeping, image(game, R.id.cat));
    }

    @Test
    public void rewardedAdsRaiseTheFistAndTheMultiplier() {
        ActivityController<GameActivity> controller = startGame(250, 400, 3, 400);
        GameActivity game = controller.get();
        click(game, R.id.strengthBtn);
        assertEquals(game.getString(R.string.adsCount, 1, 2), text(game, R.id.strengthBtn));
        click(game, R.id.strengthIcn);
        assertEquals(2, progress().getInt("fistStrength", 0));
        Drawable hand = ((TextView) game.findViewById(R.id.strengthIcn)).getCompoundDrawables()[3];
        assertEquals(R.drawable.hand_2, shadowOf(hand).getCreatedFromResId());
        // With fist strength 2, one knock takes 2 clicks: 400 to 398.
        knock(game, 1);
        assertEquals("398", text(game, R.id.questCounter));

        click(game, R.id.multiplyBtn);
        // With the multiplier on, a knock takes 2 × 3 = 6 clicks: 398 to 392.
        knock(game, 1);
        assertEquals("392", text(game, R.id.questCounter));
        wait(10);
        assertEquals("10", text(game, R.id.multiplyBtn));
        // A click while the countdown runs does not restart it, because a second later it reads 8
        // rather than a fresh count.
        click(game, R.id.multiplyBtn);
        wait(1);
        assertEquals("8", text(game, R.id.multiplyBtn));
        controller.pause();
        wait(30);
        controller.resume();
        wait(10);
        // Once the countdown ends, the button offers the 3× multiplier again and a knock takes
        // only 2 clicks, 392 to 390.
        assertEquals(game.getString(R.string.multiply, 3), text(game, R.id.multiplyBtn));
        knock(game, 1);
        assertEquals("390", text(game, R.id.questCounter));
    }

    @Test
    public void theBirdKnocksAndTheAwakeCatTakesClicks() {
        progress().edit().putInt("birdLevel", 4).commit();
        ActivityController<GameActivity> controller = startGame(250, 400, 3, 400);
        GameActivity game = controller.get();
        // The rewarded ad raises the saved bird level from 4 to 5, and the second click leaves it
        // at 5.
        click(game, R.id.birdBtn);
        assertEquals(5, progress().getInt("birdLevel", 0));
        assertEquals(game.getString(R.string.second, 5), text(game, R.id.birdBtn));
        click(game, R.id.birdBtn);
        assertEquals(5, game.birdLevel);
        controller.pause().resume();
        idle();
        assertEquals("391", text(game, R.id.questCounter));
        // With the bird at level 5, the counter drops by 10 in two seconds with no knock.
        wait(2);
        assertEquals("381", text(game, R.id.questCounter));

        click(game, R.id.cat);
        assertEquals("381", text(game, R.id.questCounter));
        wait(58);
        assertShown(game, R.id.cat_ad, true);
        // Read just before the click, since the bird keeps taking clicks meanwhile; the awake
        // cat's click then takes 50.
        int clicksLeft = game.counter;
        click(game, R.id.cat);
        assertEquals(clicksLeft - 50, game.counter);
    }

    @Test
    public void zeroClicksWinsAndANewGameStartsOver() {
        GameActivity game = finalStage(2);
        // Two knocks use up the 2 clicks left and win: the door opens at one second, shows the cat
        // at three, and the final menu appears at eight.
        knock(game, 2);
        assertTrue(played(game, R.raw.door));
        assertShown(game, R.id.UIFinal, false);
        assertShown(game, R.id.multiplyBtn, false);
        wait(1);
        assertEquals(R.drawable.door_open, image(game, R.id.door));
        wait(2);
        assertEquals(R.drawable.door_opened_w_cat, image(game, R.id.door));
        assertTrue(played(game, R.raw.fanfar));
        wait(5);
        assertShown(game, R.id.finalMenu, true);

        click(game, R.id.review);
        Intent review = startedActivity(game);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.clicker.catdoor", review.getDataString());
        click(game, R.id.newGame);
        assertEquals(0, progress().getInt("stage_id", -1));
        assertEquals(3, progress().getInt("clicks_left", -1));
    }

    @Test
    public void leavingShowsAnInterstitialAndMissingAdsShowAnError() {
        GameActivity game = finalStage(400);
        // The interstitial loaded during startGame's idle, so the first back press finishes the
        // game without a toast.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        // The next ads load on the looper, so these find none ready.
        game.onBackPressed();
        assertEquals(game.getString(R.string.no_load), ShadowToast.getTextOfLatestToast());
        // performClick is called without idling. The rewarded ad loaded at start is still ready,
        // so this click sets the multiplier to 3. The reload it asks for has not run yet, so the
        // next click shows the second toast.
        game.findViewById(R.id.multiplyBtn).performClick();
        assertEquals(3, game.multiplier);
        game.findViewById(R.id.multiplyBtn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
