/*
 * Follows the daily reminder from end to end. A game on the final stage sets up the CATDOOR
 * channel with the meow sound and a daily alarm. The alarm's broadcast posts the notification, and
 * tapping it opens a game with the cat awake.
 */
package com.weldevex.clicker.catdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class NotificationTest extends GameTest {
    @Test
    public void dailyAlarmPostsTheNotificationThatOpensTheGameWithTheCatAwake() throws Exception {
        GameActivity game = finalStage(400);
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        // Pins the meow resource id so that the literal suffix on the next line matches; if
        // resource ids shift, this line fails first.
        assertEquals(2131623940, R.raw.meow);
        assertTrue(notifications.getNotificationChannel("CATDOOR").getSound().toString().endsWith("/2131623940"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm is at 22:55 local time, counted in minutes since midnight: 22 × 60 + 55 =
        // 1375.
        assertEquals(22 * 60 + 55, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE));
        // getNextScheduledAlarm took the first alarm off the shadow's list, so null here means the
        // second launch scheduled no alarm.
        start(GameActivity.class);
        assertNull(alarms.peekNextScheduledAlarm());

        alarm.operation.send();
        // Runs the broadcast so that NotificationPublisher posts the notification.
        idle();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(game.getString(R.string.woke_up), notification.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        GameActivity opened = Robolectric.buildActivity(GameActivity.class, tap).setup().get();
        idle();
        assertShown(opened, R.id.cat_ad, true);
        assertEquals(R.drawable.cat_awake_anim, image(opened, R.id.cat));
    }
}
