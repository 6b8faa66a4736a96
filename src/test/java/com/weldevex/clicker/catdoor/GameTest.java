package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Base of the game's tests: a saved game to start from, knocks, and the looper's clock. */
public abstract class GameTest extends AppTest {
    static SharedPreferences progress() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("doorProgress", Context.MODE_PRIVATE);
    }

    static void save(int stage, int clicksLeft, int quest, int questProgress) {
        progress().edit().putInt("stage_id", stage).putInt("clicks_left", clicksLeft)
                .putInt("quest_id", quest).putInt("quest_progress", questProgress).commit();
    }

    /** Starts the game saved on the given stage with the given clicks and quest, and lets its ads load. */
    static ActivityController<GameActivity> startGame(int stage, int clicksLeft, int quest, int questProgress) {
        save(stage, clicksLeft, quest, questProgress);
        ActivityController<GameActivity> controller = start(GameActivity.class);
        idle();
        return controller;
    }

    static GameActivity game(int stage, int clicksLeft, int quest, int questProgress) {
        return startGame(stage, clicksLeft, quest, questProgress).get();
    }

    /** Starts a game saved on the final stage, where the quest counter mirrors the clicks left. */
    static GameActivity finalStage(int clicksLeft) {
        return game(250, clicksLeft, 3, clicksLeft);
    }

    static void knock(GameActivity game, int times) {
        for (int i = 0; i < times; i++) {
            game.findViewById(R.id.door).performClick();
        }
    }

    /** Lets the given seconds pass, and a little more for the frames drawn on the way. */
    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
    }

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static int image(GameActivity game, int id) {
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean played(GameActivity game, int sound) {
        return shadowOf(game.player).wasResourcePlayed(sound);
    }

    static void assertStage(GameActivity game, int stage, int clicksLeft) {
        assertEquals(stage, game.stageId);
        assertEquals(clicksLeft, game.toNextStage);
    }
}
