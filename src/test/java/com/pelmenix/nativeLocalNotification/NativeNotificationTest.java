/*
 * Plays the game's side of NativeNotification, one shared instance. Setters store the package,
 * game name and notification count in default preferences and report the count to
 * "LocalNotification". Each scheduled notification is an RTC_WAKEUP alarm whose PendingIntent
 * reaches NotificationPublisher; firing it posts notification 1. That is a plain message the first
 * time and an inbox of all saved texts after that, and each post lowers GeneralLength by one. A
 * tap is forwarded to Unity if the app is in front. Otherwise it opens the launcher and is kept
 * for the next checkAnyNewLocalNotificationClicked. The tests send PendingIntents themselves and
 * idle the main looper so the system's delivery is mirrored.
 */
package com.pelmenix.nativeLocalNotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.milelia.MileLiaMovies.SplashScreen;
import com.tellalin.videodemo.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Does Unity's part: an activity runs, then the game calls NativeNotification; the alarm and the
 * notification's intents are delivered as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeNotificationTest {

    private Activity activity;
    private NativeNotification notifications;
    private SharedPreferences prefs;
    private NotificationManager notificationManager;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The activity must be set before the setters that store preferences and send messages.
        notifications = NativeNotification.instance();
        notifications.setActivity(activity);
        notifications.setPackageName(activity.getPackageName());
        notifications.setTheGameName("Carrom");
        notifications.setGeneralNotifiactionLength("3");
    }

    @Test
    public void settersStoreValuesAndReportLength() {
        assertEquals(activity.getPackageName(), prefs.getString("packageName", null));
        assertEquals("Carrom", prefs.getString("gameName", null));
        assertEquals(3, prefs.getInt("GeneralLength", 0));
        assertLastMessage("LocalNotification", "checkGeneralLength", "3");

        // setContext cancels notification 1, resolves the small_icon drawable, and reports the
        // stored count again.
        notificationManager.notify(1, new Notification());
        UnityPlayer.messages.clear();
        notifications.setContext(activity);
        assertEquals(R.drawable.small_icon, notifications.icon);
        assertNull(shadowOf(notificationManager).getNotification(1));
        assertLastMessage("LocalNotification", "checkGeneralLength", "3");
    }

    @Test
    public void lengthThatIsNotANumberStoresNothing() {
        // Parsing fails before anything is stored: the saved text stays as it was and the static
        // count keeps the 3 from setUp.
        prefs.edit().putString("NotificationText", "A|").commit();
        try {
            notifications.setGeneralNotifiactionLength("three");
            fail();
        } catch (NumberFormatException expected) {
            assertEquals("A|", prefs.getString("NotificationText", null));
            assertEquals(3, NativeNotification.generalNotificationLength);
        }
    }

    @Test
    public void alarmPostsOneMessageThenAnInbox() throws Exception {
        notifications.setContext(activity);
        long before = System.currentTimeMillis();
        // Arguments are an ID, a delay in milliseconds, the message text and the title.
        notifications.intializeTheNotifications("1000", 60000, "Come back", "Carrom time");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger time is the call time plus 60000 ms, bounded by the times taken before and
        // after the call.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        fire(alarm.operation);
        Notification first = shadowOf(notificationManager).getNotification(1);
        assertEquals("Carrom time", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", first.extras.getString(Notification.EXTRA_TEXT));
        // One post takes GeneralLength from 3 to 2.
        assertEquals(2, prefs.getInt("GeneralLength", 0));

        notifications.intializeTheNotifications("1001", 1000, "Your turn", "Carrom time");
        fire(shadowOf(alarmManager).peekNextScheduledAlarm().operation);
        Notification inbox = shadowOf(notificationManager).getNotification(1);
        // The second post becomes an inbox titled with the game name, counting 2 messages with the
        // texts in arrival order; GeneralLength drops to 1.
        assertEquals("Carrom", inbox.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 Messages From Carrom", inbox.extras.getString(Notification.EXTRA_TEXT));
        CharSequence[] lines = inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Come back", lines[0].toString());
        assertEquals("Your turn", lines[1].toString());
        assertEquals(1, prefs.getInt("GeneralLength", 0));

        // Dismissing the notification clears both the saved texts and the saved clicked ID to "".
        fire(inbox.deleteIntent);
        assertEquals("", prefs.getString("NotificationText", null));
        assertEquals("", prefs.getString("Clicked_LocalNotification_Id", null));
    }

    @Test
    public void tapInFrontIsForwardedOnceToRegisteredTarget() throws Exception {
        Notification shown = postOne("Free coins");
        notifications.checkAnyNewLocalNotificationClicked("Game", "OnLocalClick");
        // Nothing reaches Unity before a tap.
        assertEquals(0, UnityPlayer.messages.size());

        // A tap in front forwards the text once. A later check finds nothing left to send.
        fire(shown.contentIntent);
        assertLastMessage("Game", "OnLocalClick", "Free coins");
        assertEquals(1, UnityPlayer.messages.size());
        notifications.checkAnyNewLocalNotificationClicked("Game", "OnLocalClick");
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void tapInBackgroundOpensLauncherAndKeepsClick() throws Exception {
        Notification shown = postOne("Free coins");
        // Listing the app's process as cached makes the tap see the app as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[]{activity.getPackageName()};
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));

        fire(shown.contentIntent);
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the launcher activity is started from outside an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, UnityPlayer.messages.size());

        // The kept click is delivered by the next check and only once.
        notifications.checkAnyNewLocalNotificationClicked("Game", "OnLocalClick");
        assertLastMessage("Game", "OnLocalClick", "Free coins");
        notifications.checkAnyNewLocalNotificationClicked("Game", "OnLocalClick");
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void cancelCallsCancelAlarmsAndShownNotifications() throws Exception {
        postOne("Free coins");
        notifications.intializeTheNotifications("1001", 5000, "Later", "Carrom time");

        // Cancelling leaves no alarm scheduled, clears the saved texts and removes notification 1.
        notifications.cancelNotificationFromUnity();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals("", prefs.getString("NotificationText", null));
        assertNull(shadowOf(notificationManager).getNotification(1));

        // cancelNotificationFromUnity1 also removes notifications it did not post, such as 1003.
        notificationManager.notify(1003, new Notification());
        notifications.cancelNotificationFromUnity1();
        assertEquals(0, shadowOf(notificationManager).size());
    }

    private Notification postOne(String text) throws Exception {
        notifications.setContext(activity);
        notifications.intializeTheNotifications("1000", 1000, text, "Carrom time");
        fire(shadowOf(alarmManager).peekNextScheduledAlarm().operation);
        // Clears messages sent during setup and posting, so tests count only what the tap sends.
        UnityPlayer.messages.clear();
        return shadowOf(notificationManager).getNotification(1);
    }

    /**
     * Sending runs the target's receiver on the main looper, so idling is needed before checking.
     */
    private static void fire(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLastMessage(String gameObject, String method, String message) {
        assertArrayEquals(new String[]{gameObject, method, message},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
