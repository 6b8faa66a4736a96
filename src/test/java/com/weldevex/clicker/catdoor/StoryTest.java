/*
 * Tests the story from a new or saved game. Knocks count each stage's clicks down, and stages fire
 * their messages, sounds and images. It also checks the quest counter and rewind, that progress
 * survives a restart, and that the water appears from stage 235 and is gone by 245.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

public class StoryTest extends GameTest {
    static int waterViews(GameActivity game) {
        return ((ViewGroup) game.findViewById(R.id.waterHolder)).getChildCount();
    }

    @Test
    public void knocksCountTheStagesDownToTheFinalStageAndFireTheirEvents() {
        GameActivity game = start(GameActivity.class).get();
        assertEquals(game.getString(R.string.stage_0), text(game, R.id.messageBox));
        knock(game, 1);
        // Stage 0 starts with 3 clicks: one knock leaves 2, and two more open stage 1 with 3.
        assertStage(game, 0, 2);
        assertTrue(played(game, R.raw.knok));
        knock(game, 2);
        assertStage(game, 1, 3);
        assertEquals(game.getString(R.string.stage_1), text(game, R.id.messageBox));

        // Knocks one at a time until the final stage, capped at 1000 knocks so that a game which
        // never gets there ends the loop and fails the assertStage below.
        for (int knocks = 0; !game.isInFinalStage() && knocks < 1000; knocks++) {
            knock(game, 1);
            if (game.stageId == 195 && game.toNextStage == 1) {
                assertShown(game, R.id.cockroach, true);
            }
            // Idling after each knock lets the work posted by stage changes run before the next
            // checks.
            idle();
            if (game.stageId == 52) {
                assertEquals(R.drawable.cat, image(game, R.id.cat));
            }
        }
        assertStage(game, 250, 500);
        assertEquals(3, game.questId);
        assertEquals(R.drawable.cat_sleeping, image(game, R.id.cat));
        for (int sound : new int[] {R.raw.lock, R.raw.scream, R.raw.meow, R.raw.water, R.raw.water_pouring}) {
            assertTrue(played(game, sound));
        }
        assertShown(game, R.id.cockroach, false);
        assertEquals(0, waterViews(game));
        assertShown(game, R.id.ADSFinal, true);
    }

    @Test
    public void questCountsDownAndRewindJumpsToItsFinish() {
        // On stage 50 with 11 clicks and quest 0, two knocks leave 9 on the quest counter.
        GameActivity game = game(50, 11, 0, 0);
        knock(game, 2);
        assertEquals("9", text(game, R.id.questCounter));
        assertShown(game, R.id.messageBox, false);
        assertEquals(game.getString(R.string.rewind, 0, 2), text(game, R.id.rewindBtn));

        click(game, R.id.rewindBtn);
        assertEquals(game.getString(R.string.rewind, 1, 2), text(game, R.id.rewindBtn));
        // Two rewinds finish the stage: stage 51 opens with 3 clicks and quest 1, and the quest's
        // counter and button are hidden.
        click(game, R.id.rewindBtn);
        assertStage(game, 51, 3);
        assertEquals(1, game.questId);
        assertShown(game, R.id.rewindBtn, false);
        assertShown(game, R.id.questCounter, false);
        assertEquals(R.drawable.cat, image(game, R.id.cat));
    }

    @Test
    public void progressIsSavedAndRestored() {
        GameActivity game = game(50, 11, 0, 0);
        knock(game, 9);
        // Nine knocks leave the stored value at 11 and the tenth stores 1, so not every knock is
        // written at once; the onPause below stores the last knock.
        assertEquals(11, progress().getInt("clicks_left", 0));
        knock(game, 1);
        assertEquals(1, progress().getInt("clicks_left", 0));
        knock(game, 1);
        assertEquals(51, progress().getInt("stage_id", 0));
        assertEquals(3, progress().getInt("clicks_left", 0));
        knock(game, 1);
        game.onPause();

        GameActivity restored = start(GameActivity.class).get();
        assertStage(restored, 51, 2);
        assertEquals(1, restored.questId);
    }

    @Test
    public void waterFillsPoursOutAndIsRemoved() {
        GameActivity game = game(234, 3, 3, 0);
        knock(game, 3 + 2);
        assertEquals(1, waterViews(game));
        knock(game, 1);
        assertStage(game, 235, 1);
        idle();
        // From stage 235 with 1 click left, one knock opens 236, and eight stages of three knocks
        // each reach 244 with 11.
        knock(game, 1 + 8 * 3);
        assertStage(game, 244, 11);
        // Ten of stage 244's 11 knocks already remove the water, and the eleventh opens 245.
        knock(game, 10);
        assertEquals(0, waterViews(game));
        knock(game, 1);
        assertStage(game, 245, 3);
    }

    @Test
    public void gameSavedOnTheLastWaterStageGoesOn() {
        GameActivity game = game(244, 11, 3, 0);
        assertEquals(1, waterViews(game));
        knock(game, 11);
        assertStage(game, 245, 3);
        assertEquals(0, waterViews(game));
    }

    @Test
    public void gameSavedBeforeTheWaterPoursInGetsOneWater() {
        GameActivity game = game(235, 3, 3, 0);
        assertEquals(0, waterViews(game));
        knock(game, 2);
        assertEquals(1, waterViews(game));
        idle();
        game.onPause();

        game = start(GameActivity.class).get();
        assertEquals(1, waterViews(game));
        // The same path as in the test above: one knock ends 235, 24 cover stages 236 to 243, and
        // 10 on 244 remove the water.
        knock(game, 1 + 8 * 3 + 10);
        assertEquals(0, waterViews(game));
    }
}
