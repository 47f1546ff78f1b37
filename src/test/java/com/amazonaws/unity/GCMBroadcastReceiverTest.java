/*
 * Sends GCM RECEIVE broadcasts to this app and idles the main looper so the receiver runs. It then
 * checks what was saved in default preferences, which service was started, and what reached Unity
 * through UnityPlayer.messages. Without inBackground the receiver treats the app as in front;
 * inBackground lists the app's process as cached. Plain pushes are saved and handed to
 * GCMIntentService, which the test runs itself. Challenge data goes straight to Unity in front and
 * to the service in background. Update data is always saved but starts the service only in
 * background.
 */
package com.amazonaws.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.milelia.MileLiaMovies.SplashScreen;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Push messages arrive as the system delivers them: a broadcast to the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMBroadcastReceiverTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // UnityPlayer.messages is static and survives between tests. Clearing it makes index 0 in
        // the challenge test that test's own first message.
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void plainMessageIsSavedAndShownByTheService() {
        receive(push().putExtra("title", "Tournament").putExtra("subtitle", "Today")
                .putExtra("message", "Starts at 8").putExtra("tickerText", "New tournament")
                .putExtra("bigIconURL", "icon.png"));
        assertEquals("Tournament", prefs.getString("title", null));
        assertEquals("Today", prefs.getString("subtitle", null));
        assertEquals("Starts at 8", prefs.getString("message", null));
        assertEquals("New tournament", prefs.getString("tickerText", null));
        assertEquals("icon.png", prefs.getString("bigIconURL", null));
        // Intime is stored as a string holding a positive long.
        assertTrue(Long.parseLong(prefs.getString("Intime", "")) > 0);

        // The same intent goes on to onHandleIntent, so completeWakefulIntent can find the wake
        // lock the receiver started it with.
        Intent started = startedService();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Robolectric records started services without running them, so the test builds the
        // service and handles the intent itself.
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(started);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GCMIntentService.NOTIFICATION_ID);
        assertEquals("Tournament", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts at 8", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New tournament", shown.tickerText.toString());
        // The tap intent is the package's launch intent, and the launcher activity is
        // SplashScreen.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void challengeInFrontGoesToUnityAndClearsSavedMessage() {
        receive(push().putExtra("title", "Challenge").putExtra("challengedata", "room7"));
        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("OnNewIntent", sent[0]);
        assertEquals("onNewIntent", sent[1]);
        // The message is the challenge data, a "|" separator and a number. parseLong throws,
        // failing the test, if the part after "room7|" is not numeric.
        assertTrue(sent[2].startsWith("room7|"));
        Long.parseLong(sent[2].substring("room7|".length()));
        // When forwarded in front, no title or challenge data stays saved and no service starts.
        assertNull(prefs.getString("title", null));
        assertNull(prefs.getString("challengeData", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void challengeInBackgroundGoesToService() {
        inBackground();
        receive(push().putExtra("challengedata", "room7"));
        assertTrue(UnityPlayer.messages.isEmpty());
        // In background the challenge is stored in the same "room7|number" form for the service to
        // use.
        assertTrue(prefs.getString("challengeData", "").startsWith("room7|"));
        startedService();
    }

    @Test
    public void updateDataIsKeptAndGoesToServiceOnlyInBackground() {
        // In front, update data is only saved: no service is started.
        receive(push().putExtra("updatedata", "v2"));
        assertEquals("v2", prefs.getString("updateData", null));
        assertNull(shadowOf(app).getNextStartedService());

        inBackground();
        receive(push().putExtra("updatedata", "v3"));
        assertEquals("v3", prefs.getString("updateData", null));
        startedService();
    }

    private static Intent push() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.tellalin.videodemo");
    }

    private void receive(Intent intent) {
        // setPackage limits delivery to this app. The broadcast is queued on the main looper, so
        // idle() is what runs the receiver.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private void inBackground() {
        // A cached importance with this package in pkgList is what makes the receiver see the app
        // as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        process.pkgList = new String[]{app.getPackageName()};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }
}
