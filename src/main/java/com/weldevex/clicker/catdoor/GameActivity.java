package com.weldevex.clicker.catdoor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.NotificationCompat;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import java.util.Calendar;
import java.util.HashMap;

public class GameActivity extends Activity {

//    Constants and variables
    protected SharedPreferences data;
    /**
     * Only set between onResume and onPause. releaseSounds nulls it.
     */
    protected SoundPool player;
//    Array of saved real-time sounds. It saves loaded sounds to avoid performance loss
    protected HashMap<String, Integer> soundId;
//    Clicks needed for each stage and the stage where each quest starts
    protected int[] stagesLength;
    /**
     * Indexed by questId 0 to 3. questStages[3] is the stage of the final quest.
     */
    protected int[] questStages;
//    Handler that runs all the final stage timers
    Handler uiHandler;
//    Water view shown while the water stages last
    private Water water;
//    Saved record of current position in Door story
    protected int stageId = 0;
//    Times left till change to next stage of story (Door transformation to final state)
    protected int toNextStage = 1;
//    Current position on quest, while questId represent kind of quest (resource name)
    protected int counter = 0;
    protected int questId = -1;
//    How many actions left till next save
    protected int autoSave = 10;
//    Game records rewarded through ADS during final stage
//    How strong is cat fist
    protected int fistStrength = 1;
//    How many times bird did upgrade so far
    protected int birdLevel = 0;
//    Current multiplier. Used when multiplyBtn pressed through AD
    protected int multiplier = 1;
//    Tag to update final stage ui only single time when ad returns
    public boolean needUpdate = true;
    protected boolean gameWon = false;
//    Keep track on water obj existence throw entire life loop
    private boolean isWaterOnScreen = false;
//    Keep track on animations not have to complete before player can send new action
    public boolean waitAnim = false;
//    Whether the button that lets skip the current quest is on screen
    protected boolean rewindOnScreen = false;
//    How many rewind ads seen so far
    protected int rewindAds = 0;
//    How many ads seen so far towards the next fist strength
    protected int strengthAds = 0;
//    Flags to sinchronize events and display ads only when there are ads loaded ready to display
    protected boolean adReady = false;
    protected boolean catSleeping = true;
    protected boolean catReady = false;
//    Counter for multiply btn showed the countdown after use ad (1 ad has only single use)
    protected int multiplyDur = 0;
//    Cat starts awake when the game is opened from the notification
    protected boolean catStartsAwake = false;
//    Intent extra key and notification channel id
    protected String CAT_AWAKE = "cat-awake";
    protected String CHANNEL_ID = "CATDOOR";
//    Change player cat to sleep
    Runnable catAsleep = new Runnable() {
        @Override
        public void run() {
            catReady = false;
            ((ImageView)findViewById(R.id.cat)).setImageResource(R.drawable.cat_sleeping);
            findViewById(R.id.cat_ad).setVisibility(View.GONE);
            catSleeping = true;
            uiHandler.postDelayed(catAwake, 60000);
        }
    };
//    Change player cat to be awake
    Runnable catAwake = new Runnable() {
        @Override
        public void run() {
            // The cat wakes only when a rewarded ad can be shown. Otherwise adLoadedListener wakes
            // it as soon as an ad loads.
            if (!adReady) {
//                no ad loaded yet, remember that the cat waits to wake up
                catReady = true;
                return;
            }
            Drawable cat = getResources().getDrawable(R.drawable.cat_awake_anim);
            ImageView catFace = findViewById(R.id.cat);
            catFace.setImageDrawable(cat);
            AnimationDrawable catAnimation = (AnimationDrawable) cat;
            catAnimation.start();
            View catAd = findViewById(R.id.cat_ad);
            catAd.setVisibility(View.VISIBLE);

            PlaySound("meow");
            catSleeping = false;
            uiHandler.postDelayed(catAsleep, (adReady) ? 5000 : 10000);
//            Cat goes back to sleep after 5 seconds with an ad ready, 10 seconds otherwise
        }
    };
//    Let bird knock the door every second
    Runnable birdKnocking = new Runnable() {
        @Override
        public void run() {
            // Stop and go back to frame 0 so every knock replays the animation from the start.
            AnimationDrawable birdAnim = (AnimationDrawable) findViewById(R.id.bird).getBackground();
            birdAnim.stop();
            birdAnim.selectDrawable(0);
            birdAnim.start();
            // Each second the bird removes birdLevel clicks from the final stage.
            changeToNextStage(birdLevel);
            if (!gameWon)
                uiHandler.postDelayed(birdKnocking, 1000);
        }
    };
//    Countdown of the 20 seconds the multiplier lasts
    Runnable multiplyCountdown = new Runnable() {
        @Override
        public void run() {
            // Runs 21 times: 20 ticks showing 20 down to 1, then the button and multiplier are
            // reset.
            if (multiplyDur < 20) {
                uiHandler.postDelayed(multiplyCountdown, 1000);
                ((TextView)findViewById(R.id.multiplyBtn)).setText(Integer.toString(20-multiplyDur));
                multiplyDur++;
            } else {
                resetMultiplyBtn();
            }
        }
    };
//    Launch animation of open door and cat in it
    Runnable winGameFirstStage = new Runnable() {
        @Override
        public void run() {
            ((ImageView)findViewById(R.id.cat)).setImageResource(R.drawable.cat_2);
            ((ImageView)findViewById(R.id.door)).setImageResource(R.drawable.door_open);
            uiHandler.postDelayed(winGameSecondStage, 1500);
        }
    };
//    Display door with cat inside
    Runnable winGameSecondStage = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.cat).setVisibility(View.GONE);
            ((ImageView)findViewById(R.id.door)).setImageResource(R.drawable.door_opened_w_cat);
            PlaySound("fanfar");
            uiHandler.postDelayed(winGameThirdStage, 5000);
        }
    };
//    Restart game interface (new game, review)
    Runnable winGameThirdStage = new Runnable() {
        @Override
        public void run() {
            ((ImageView)findViewById(R.id.door)).setImageResource(R.drawable.door);
            findViewById(R.id.finalMenu).setVisibility(View.VISIBLE);
        }
    };

//    Show interstitial ad when leaving the game
    @Override
    public void onBackPressed() {
        ADS.getInstance().showInterstitial();
        super.onBackPressed();
    }

//    Method is called on the game start
//    we load and initiate Game Data here
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        createNotificationChannel();

        loadGameData();

        catStartsAwake = getIntent().getBooleanExtra(CAT_AWAKE, false);
        ADS.getInstance().loadBanner(findViewById(R.id.gameAdView));
        // Load a rewarded video early, so one can be ready in the final stage.
        ADS.getInstance().requestRewardedVideo(this);

//        Shrink the door a little while it is pressed
        findViewById(R.id.door).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(0.98f);
                    v.setScaleY(0.98f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                }
                // Returning false lets the click still reach the door's click handler
                // (knockKnock).
                return false;
            }
        });

        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        PendingIntent notificationActive = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns null when no broadcast with this request code (0) and intent is
        // registered yet, so the daily alarm is set up only once. The intent must stay identical
        // to the one in scheduleCatNotification, or the check never matches.
        if (isInFinalStage() && (notificationActive == null)) {
            scheduleCatNotification();
        }

        updateUI();
    }

    private void createNotificationChannel() {

        // Notification channels exist only from API 26. The channel sound uses alarm usage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            Uri catSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.meow);
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            channel.setSound(catSound, attributes);
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    private void scheduleCatNotification() {
        final int NOTIFICATION_ID = 1;
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        Bitmap icon    = BitmapFactory.decodeResource(getResources(), R.drawable.cat_2);
        Intent cat = new Intent(this, GameActivity.class);
        cat.putExtra(CAT_AWAKE, true);
        // The notification opens the game with the cat awake, read in onCreate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, cat, 0);
        Uri catSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.meow);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.woke_up))
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .setSound(catSound)
                .setShowWhen(false);

        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, NOTIFICATION_ID);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, builder.build());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar alarmStartTime = Calendar.getInstance();
        // Only hour 23 moves the alarm to tomorrow. From 22:55 to 22:59 the time set below is
        // already past, and AlarmManager fires a past start time at once. Example: at 23:10 the
        // first alarm is tomorrow at 22:55.
        if (alarmStartTime.get(Calendar.HOUR_OF_DAY) > 22) {
            alarmStartTime.add(Calendar.DATE, 1);
        }
        alarmStartTime.set(Calendar.HOUR_OF_DAY, 22);
        alarmStartTime.set(Calendar.MINUTE, 55);
        alarmStartTime.set(Calendar.SECOND, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

//    Call error in case something went wrong during app launch
    public void showError() {
        final Toast errorMessage = Toast.makeText(this, getResources().getString(R.string.no_load), Toast.LENGTH_SHORT);
        errorMessage.setGravity(Gravity.TOP, 0,0);
        errorMessage.show();
    }

//    Load all the data into fields
    protected void loadGameData() {
//        Load resources arrays
        Resources res = getResources();
        stagesLength = res.getIntArray(R.array.stage_length);
        questStages = res.getIntArray(R.array.quest_start_stage);

//        Load game data to quickstart game where user stopped before
        data = getSharedPreferences("doorProgress", Activity.MODE_PRIVATE);
        stageId = data.getInt("stage_id", 0);
        // The default is the full length of the saved stage, so stageId must be a valid index into
        // stagesLength.
        toNextStage = data.getInt("clicks_left", stagesLength[stageId]);
        questId = data.getInt("quest_id", 0);
        counter = data.getInt("quest_progress", 0);


//        Keep track of all the bonuses we got from rewards
        birdLevel = data.getInt("birdLevel", 0);
        fistStrength = data.getInt("fistStrength", 1);
        strengthAds = data.getInt("strengthAds", 0);
        rewindAds = data.getInt("rewindAdsShown", 0);

        // Stages 235 (once its action has poured the water in, one click left) to 244 keep water on
        // screen after a restart, at 244-stageId ninths: stage 235 gives 9/9, stage 243 gives 1/9,
        // and stage 244 keeps an empty one for its clicks to pour and its action to remove.
        if ((stageId <= 244) && (stageId > 235 || (stageId == 235 && toNextStage == 1))) {
            waterOnScreen(244-stageId);
        }
    }

//    After the game is won the user can start new game immediately
//    Clear all the data and recreate activity to start new
    public void startNewGame(View v) {
        // commit writes synchronously, so the recreated activity reads the cleared preferences.
        data.edit().clear().commit();

        stageId = 0;
        toNextStage = stagesLength[stageId];
        counter = 0;
        questId = 0;

        birdLevel = 0;
        fistStrength = 1;
        recreate();
    }

//    After the game is won the user can leave comment on play market
    public void review(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clicker.catdoor"));
        startActivity(intent);
    }

//    Load all the sounds and save them in the in soundId map to not load them again on call"
    protected void initSounds() {
        AudioAttributes attributes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            player = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .setMaxStreams(5)
                    .build();
        } else {
            player = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
        }

        soundId = new HashMap<>();
        soundId.put("knock", player.load(this, R.raw.knok, 1));
        soundId.put("scream", player.load(this, R.raw.scream, 1));
        soundId.put("lock", player.load(this, R.raw.lock, 1));
        soundId.put("meow", player.load(this, R.raw.meow, 1));
        soundId.put("water", player.load(this, R.raw.water, 1));
        soundId.put("water_pouring", player.load(this, R.raw.water_pouring, 1));
        soundId.put("water_click", player.load(this, R.raw.water_click, 1));
        soundId.put("fanfar", player.load(this, R.raw.fanfar, 1));
        soundId.put("door", player.load(this, R.raw.door, 1));
    }

//    Release sound references when no loger needed
    protected void releaseSounds() {
        player.release();
        player = null;
    }

//    When game goes to background
    @Override
    protected void onPause() {
        // Progress is saved before sounds and timers are released. onResume reloads the sounds and
        // restarts the final stage timers with the cat asleep.
        super.onPause();
        saveProgress();
        releaseSounds();
        stopTimers();
    }

//    When game returns from background
    @Override
    protected void onResume() {
        super.onResume();
        initSounds();
        if (isInFinalStage()) {
            startFinalStageTimers(false);
        }
    }
    protected void startFinalStageTimers(boolean wakeCatFromStart) {
        // uiHandler is created only here, so code that posts to it (countdown, win, bird, cat)
        // must run after the final stage has started. What the old one still holds, such as a
        // countdown that a reward started while paused, is dropped, as the countdown starts again
        // below.
        stopTimers();
        uiHandler = new Handler();
        if (birdLevel > 0) {
            startBirdKnocking();
        }
        // A countdown that a pause cut short goes on from where it stopped.
        if (multiplier > 1) {
            startMultiplyCountdown();
        }
        // Opened from the notification, the cat wakes at once, only on the first start. The flag
        // is cleared so later resumes put it to sleep instead.
        if (catStartsAwake) {
            catStartsAwake = false;
            uiHandler.post(catAwake);
        } else if (wakeCatFromStart) {
            // Entering the final quest during play wakes the cat after 3 seconds. Resuming starts
            // it asleep, which schedules waking 60 seconds later.
            uiHandler.postDelayed(catAwake, 3000);
        } else {
            uiHandler.post(catAsleep);
        }

    }

    protected void startBirdKnocking() {
        ImageView bird = findViewById(R.id.bird);
        // With no image set, the animated background is what shows.
        bird.setImageDrawable(null);
        bird.setBackgroundResource(R.drawable.bird_anim);
        uiHandler.post(birdKnocking);
    }

    protected void stopTimers() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void startMultiplyCountdown() {
        TextView multi = findViewById(R.id.multiplyBtn);
        multi.setCompoundDrawables(null, null, null, null);
        // A countdown already running goes on alone, so a second ad cannot double its pace.
        uiHandler.removeCallbacks(multiplyCountdown);
        uiHandler.post(multiplyCountdown);
    }

    protected void resetMultiplyBtn() {
        TextView multi = findViewById(R.id.multiplyBtn);
        // Restores the ad icon and label, and drops the multiplier back to 1.
        Drawable img = getResources().getDrawable(R.drawable.video_ad);
        multi.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
        multi.setText(getResources().getString(R.string.multiply, getResources().getInteger(R.integer.ad_multiplier)));
        multiplyDur = 0;
        multiplier = 1;
    }

//    Knock on the door
    public void knockKnock(View v) {
        // Clicks are ignored while an ad is on screen or while waitAnim is set, as it is by the
        // stage 235 water animation.
        if (ADS.adOnScreen || waitAnim) {
//            Don't punch when ads on scr or we are waiting for anim to finish
            return;
        }
        if (isInFinalStage()) {
//            if punch pressed on final step, then do it multiplied multiplier times
            PlaySound("knock");
            changeToNextStage(fistStrength*multiplier);
        } else {
//            if user just play the story, then change to next stage
            String sound = "water_click";
            toNextStage--;

            // Outside the water stages (234 and below, 244 and up) a click knocks, except on stage
            // 244 while more than one click is left, where each click pours another 0.1 of water
            // and keeps the water sound. Inside stages 235 to 243 the sound stays water_click.
            if (stageId <= 234 || stageId >= 244) {
                if (stageId == 244 && toNextStage > 1) {
                    water.pourWater(0.1f);
                } else {
                    sound = "knock";
                }
            }

            if (!maybePerformAction()) {
//                if return is false then we skip sound playing and keep anim off
               sound = null;
            }

            if (sound != null) {
                PlaySound(sound);
            }

            autoSave--;
            // A stage change is saved at once. Other clicks are saved every 10 actions through
            // autoSave.
            if (toNextStage == 0) {
//                this will increase stageId and reassign toNextStage counter for next stage
                stageId++;
                if (stageId == 51) {
                    ImageView cat = findViewById(R.id.cat);
                    cat.setImageResource(R.drawable.cat);
                }
                toNextStage = stagesLength[stageId];
                saveProgress();
            }

            if (counter > 1) {
//                milestone not reached yet
                counter--;
            } else if (counter == 1) {
//                milestone is actually passed, go throw milestone actions
                questId = Math.min(questId+1, 3);
                counter = 0;
            } else if ((questStages[questId] == stageId)
                    && (toNextStage+1 == stagesLength[stageId])) {
//                milestone comes. show jar to user. And in case its a final one - start final timers
                counter = getResources().getIntArray(R.array.quest_goal)[questId];
                if (questId == 3) {
                    startFinalStageTimers(true);
                }
            }

            if (autoSave == 0) {
                saveProgress();
            }
//            check milestones and update UI
            updateUI();
        }
    }

    /**
     * In the final stage counter mirrors toNextStage, so the quest counter shows the clicks left.
     * Example: 100 left, fistStrength 2, multiplier 1 gives 98. Reaching zero or below wins.
     */
    protected void changeToNextStage(int ticks) {
        toNextStage -= ticks;
        counter = toNextStage;
        if (counter <= 0) {
            win();
        } else {
            updateUI();
        }
    }

    protected void win() {
        PlaySound("door");
        gameWon = true;
        // Stops the final stage timers so they cannot change the screen during the win animation.
        uiHandler.removeCallbacks(birdKnocking);
        uiHandler.removeCallbacks(multiplyCountdown);
        uiHandler.removeCallbacks(catAwake);
        uiHandler.removeCallbacks(catAsleep);
//        Hide GUI to make space free for final animation
        findViewById(R.id.questCounter).setVisibility(View.GONE);
        findViewById(R.id.ADSFinal).setVisibility(View.GONE);
        findViewById(R.id.UIFinal).setVisibility(View.GONE);
//        Start final action after small pause to let user enjoy one before get hit with story
        uiHandler.postDelayed(winGameFirstStage, 500);
    }

    protected boolean isInFinalStage() {
        // The final stage lasts from the final quest's start stage while clicks remain. This is
        // false before the last quest begins and after the win.
        return stageId == questStages[3] && counter > 0;
    }

//    Display water filled to waterLevel ninths of the screen
    protected void waterOnScreen(int waterLevel) {
        isWaterOnScreen = true;
        water = new Water(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The level is in ninths of the screen. Example: 4 gives 0.444.
        water.initWater(size, (float)waterLevel/9);
        ((FrameLayout)findViewById(R.id.waterHolder)).addView(water);
    }

    protected boolean maybePerformAction() {
        // toNextStage was decremented before this call, so story actions fire on the click that
        // leaves one click in the stage, not on the last one. A stage of length 1 never reaches
        // this point with 1 left.
        if (toNextStage != 1) {
            return true;
        }
        ImageView cat;
        switch(stageId) {
            case 4:
                PlaySound("lock");
                break;
            case 14:
                PlaySound("scream");
                break;
            case 51:
                cat = findViewById(R.id.cat);
                cat.setImageResource(R.drawable.cat);
                break;
            case 63:
            case 182:
            case 249:
                ADS.getInstance().showInterstitial();
                break;
            case 80:
            case 88:
                PlaySound("meow");
                break;
            case 105:
                cat = findViewById(R.id.cat);
                cat.setImageResource(R.drawable.cat_sleeping);
                break;
            case 195:
                launchCockroach();
                break;
            case 233:
                PlaySound("water");
                break;
            case 235:
                PlaySound("water_pouring");
                waitAnim = true;
                cat = findViewById(R.id.cat);
                cat.setImageResource(R.drawable.cat_1);
                waterOnScreen(9);
                break;
            case 244:
                ((FrameLayout)water.getParent()).removeView(water);
                cat = findViewById(R.id.cat);
                cat.setImageResource(R.drawable.cat_sleeping);
                return true;
            default:
                return true;
        }
        // Returning false tells knockKnock to skip its own sound, because the action above played
        // or showed something instead.
        return false;
    }
    
    protected void launchCockroach() {
        final ConstraintLayout mainLayout = findViewById(R.id.screen);
        final ImageView cockroach = findViewById(R.id.cockroach);

        cockroach.setVisibility(View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(4000);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                cockroach.setVisibility(View.VISIBLE);
                cockroach.setBackgroundResource(R.drawable.cockroach_anim);
                AnimationDrawable cockroachAnim = (AnimationDrawable) cockroach.getBackground();
                cockroachAnim.start();
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The cockroach is hidden again once it has left the screen.
                cockroach.setVisibility(View.GONE);
                AnimationDrawable cockroachAnim = (AnimationDrawable) cockroach.getBackground();
                cockroachAnim.stop();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {}

            @Override
            public void onTransitionPause(@NonNull Transition transition) {}

            @Override
            public void onTransitionResume(@NonNull Transition transition) {}
        });

        // The transition must begin before the constraints change, so ChangeBounds animates the
        // cockroach moving above the top of the screen over 4 seconds.
        TransitionManager.beginDelayedTransition(mainLayout, transition);

        set.clear(R.id.cockroach, ConstraintSet.TOP);
        set.connect(R.id.cockroach, ConstraintSet.BOTTOM, R.id.screen, ConstraintSet.TOP);
        set.applyTo(mainLayout);
    }

    protected void updateUI() {
        final TextView msgField = findViewById(R.id.messageBox);
        if (hideText()) {
            msgField.setVisibility(View.INVISIBLE);
        } else {
            // Every stageId reached needs a string resource named stage_<id>. getIdentifier
            // returns 0 for a missing one, and setText(0) then fails.
            msgField.setText(getStringId("stage_"+stageId));
            msgField.setVisibility(View.VISIBLE);
        }

        final TextView questCounter = findViewById(R.id.questCounter);
        if (counter > 0) {

            if (questId < 3 && !rewindOnScreen) {
                displayRewindBtn();
            }
            questCounter.setVisibility(View.VISIBLE);
            questCounter.setText(String.valueOf(counter));
        } else if (questCounter.getVisibility() == View.VISIBLE) {
            questCounter.setVisibility(View.INVISIBLE);
            if (rewindOnScreen) {
                hideRewindBtn();

            }
        }
        if (isInFinalStage() && needUpdate) {
            finalStageUI();
        }
    }

    protected void finalStageUI() {
        needUpdate = false;
        Group genUi = findViewById(R.id.ADSFinal);

        setBirdText();
        if (setStrengthText()) {
            // A Group forces visibility on every view it references. Dropping strengthBtn from it
            // keeps the button hidden once the fist is at max, instead of making it visible again
            // below.
            genUi.setReferencedIds(new int[]{R.id.multiplyBtn, R.id.birdBtn});
        }
        genUi.setVisibility(View.VISIBLE);
        findViewById(R.id.UIFinal).setVisibility(View.VISIBLE);

        ((TextView)findViewById(R.id.cat_ad)).setText(getResources().getString(R.string.cat_ad_text, getResources().getInteger(R.integer.cat_ad_amount)));
    }

    protected void setBirdText() {
        Resources res = getResources();
        int level = res.getInteger(R.integer.bird_max_level);
        TextView btnView = findViewById(R.id.birdBtn);

        ((TextView)findViewById(R.id.multiplyBtn)).setText(res.getString(R.string.multiply, res.getInteger(R.integer.ad_multiplier)));

        if (birdLevel == level) {
            btnView.setText(getResources().getString(R.string.second, birdLevel));
            btnView.setCompoundDrawables(null, null, null, null);
        } else {
            btnView.setText(getResources().getString(R.string.second, (birdLevel+1)));
        }
    }

    protected boolean setStrengthText() {
        TextView btnView = findViewById(R.id.strengthIcn);
        Resources res = getResources();
        int[] strengthLevels = res.getIntArray(R.array.fist_strength_upg_ads);
        Drawable img = res.getDrawable(getHandIcon());

        btnView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, img);

        if (fistStrength == res.getInteger(R.integer.strength_max)) {
            btnView.setText(null);
            findViewById(R.id.strengthBtn).setVisibility(View.GONE);
            return true;

        } else {
            btnView.setText(res.getString(R.string.click, (fistStrength+1)));
            ((TextView)findViewById(R.id.strengthBtn)).setText(res.getString(R.string.adsCount, strengthAds, strengthLevels[fistStrength-1]));
            return false;
        }
    }

    protected int getHandIcon() {
        switch (fistStrength) {
            case 1:
                return R.drawable.hand_1;
            case 2:
                return R.drawable.hand_2;
            case 3:
                return R.drawable.hand_3;
            case 4:
                return R.drawable.hand_4;
            default:
                return R.drawable.hand_5;
        }
    }

    protected void displayRewindBtn() {
        rewindOnScreen = true;
        TextView btn = findViewById(R.id.rewindBtn);
        btn.setText(getResources().getString(R.string.rewind, rewindAds, getResources().getIntArray(R.array.quest_rewind_ads)[questId]));
        btn.setVisibility(View.VISIBLE);
    }

    protected void hideRewindBtn() {
        rewindOnScreen = false;
        findViewById(R.id.rewindBtn).setVisibility(View.GONE);
    }

    protected void saveProgress() {
        // Restarting the counter means the next automatic save comes 10 actions after this one.
        // Bonuses are stored separately as soon as they are earned.
        autoSave = 10;
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("stage_id", stageId);
        editor.putInt("clicks_left", toNextStage);
        editor.putInt("quest_id", questId);
        editor.putInt("quest_progress", counter);
        editor.apply();
    }

    protected int getStringId(String stageName) {
        return getResources().getIdentifier(stageName, "string", getPackageName());
    }
//    Hide the story text while a quest is in progress on its start stage
    protected boolean hideText() {
        // Story text is hidden while a quest runs on its start stage, from its second click on.
        // For the final quest it is hidden from the first click, since the <= also matches a full
        // stage.
        return (stageId == questStages[questId])
                && ((toNextStage+1 < stagesLength[stageId])
                || (questId == 3 && (toNextStage+1 <= stagesLength[stageId])));
    }

    protected void PlaySound(@NonNull String soundTag) {
        // Unknown tags are ignored. Volume 1 on both channels, no loop, normal rate.
        if (soundId.containsKey(soundTag)) {
            player.play(soundId.get(soundTag), 1, 1, 0, 0, 1);
        }
    }

    /*
     * Pick the reward matching the pressed view and show a rewarded video for it
     */
    public void showVideoAd(View view) {
        Resources res = getResources();
        switch (view.getId()) {
            case R.id.birdBtn:
                if (res.getInteger(R.integer.bird_max_level) == birdLevel) {
                    return;
                }
                reward = "bird";
                break;
            case R.id.strengthBtn:
            case R.id.strengthIcn:
                if (res.getIntArray(R.array.fist_strength_upg_ads).length < fistStrength) {
                    return;
                }
                reward = "strength";
                break;
            case R.id.multiplyBtn:
                reward = "multiply";
                break;
            case R.id.cat:
                if (catSleeping || !isInFinalStage()) {
                    return;
                }
                reward = "cat";
                break;
            case R.id.rewindBtn:
                if (questId > 2) {
                    return;
                }
                reward = "rewind";
                break;
        }
        ADS.getInstance().showRewardedVideoAd();
    }


    protected String reward;
    public void rewardToUser() {
            // A switch on a null String throws NullPointerException, so this must run only after
            // showVideoAd has set reward.
            switch (reward) {
                case "bird":
                    birdLevel++;
                    data.edit().putInt("birdLevel", birdLevel).apply();
                    break;
                case "strength":
                    strengthAds++;
                    int[] maxStrength = getResources().getIntArray(R.array.fist_strength_upg_ads);
                    // Each ad adds one. When the count reaches the number needed for the current
                    // level, the fist grows and the count restarts. Example: a first entry of 3
                    // raises the fist from 1 to 2 on the third ad.
                    if (strengthAds == maxStrength[fistStrength-1]) {
                        fistStrength++;
                        strengthAds = 0;
                        data.edit().remove("strengthAds").putInt("fistStrength", fistStrength).apply();
                    } else {
                        data.edit().putInt("strengthAds", strengthAds).apply();
                    }
                    break;
                case "multiply":
                    multiplier = getResources().getInteger(R.integer.ad_multiplier);
                    startMultiplyCountdown();
                    break;
                case "cat":
                    changeToNextStage(getResources().getInteger(R.integer.cat_ad_amount));
                    break;
                case "rewind":
                    rewindAds++;
                    int[] maxRewindResource = getResources().getIntArray(R.array.quest_rewind_ads);
                    // After enough rewind ads the story jumps to the stage where the current quest
                    // ends, and the next quest begins. The cat image is set for stage 51 here too,
                    // so it matches the image the story path would have shown.
                    if (rewindAds == maxRewindResource[questId]) {
                        stageId = getResources().getIntArray(R.array.quest_finish_stage)[questId];
                        if (stageId == 51) {
                            ImageView cat = findViewById(R.id.cat);
                            cat.setImageResource(R.drawable.cat);
                        }
                        counter = 0;
                        questId++;
                        toNextStage = stagesLength[stageId];
                        rewindAds = 0;
                        data.edit().remove("rewindAdsShown").apply();
                    } else {
                        data.edit().putInt("rewindAdsShown", rewindAds).apply();
                        // Clearing the flag lets updateUI redraw the rewind button with the new ad
                        // count.
                        rewindOnScreen = false;
                    }
                    break;
                default:
                    Log.d("CD_DEBUG", "Wrong reward requested: " + reward);
                    break;
        }
        reward = null;
        // Forces finalStageUI to refresh button texts for the new bonus levels.
        needUpdate = true;
        updateUI();
    }

    public void adLoadedListener() {
        adReady = true;
        needUpdate = true;
        // catReady is only set inside catAwake, which runs on uiHandler, so uiHandler exists
        // whenever this branch posts.
        if (catReady) {
            uiHandler.post(catAwake);
        }
        updateUI();
    }
}
