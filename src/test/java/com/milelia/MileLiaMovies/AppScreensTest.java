/*
 * Walks the app's screens: splash to the Pokket menu, then the offerwall and video screens, all
 * built by Robolectric. Coin results arrive as "tellalin_receiver" broadcasts with string extras,
 * and points are saved in "MyPrefs" under "points". The SDK object PokktManager is reached through
 * AppInstance.tellalinManager, and its public fields record the last calls made to it and hold the
 * listeners the screens registered. Tests assert on those fields and call the listeners directly.
 * Toasts and screen text are read back after idling the main looper.
 */
package com.milelia.MileLiaMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.model.VideoResponse;
import com.tellalin.videodemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens store a new manager only when this is null; the without-intent test presets
        // one and the screen uses it. Clearing it gives each test fresh recorded fields.
        AppInstance.tellalinManager = null;
    }

    @Test
    public void launcherSplashOpensMenuShowingVersion() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // The looper clock is paused, so advancing it by 1.5 s is what lets the splash's delayed
        // step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Pokket.class.getName(), menuIntent.getComponent().getClassName());
        // The splash finishes itself after opening the menu.
        assertTrue(splash.isFinishing());
        Pokket menu = Robolectric.buildActivity(Pokket.class, menuIntent).setup().get();
        TextView version = menu.findViewById(R.id.tvVersion);
        System.out.println("Menu shows " + version.getText());
        assertEquals("v1.0", version.getText().toString());
    }

    @Test
    public void backDuringSplashClosesItWithoutMenu() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Back before the delay runs closes the splash and cancels the pending step, so no menu
        // opens even after the delay passes.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void menuButtonsOpenOfferwallAndVideo() {
        Pokket menu = Robolectric.buildActivity(Pokket.class).setup().get();
        menu.findViewById(R.id.button_offerwall).performClick();
        assertEquals(OfferwallActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offerwallAsksSdkForCoinsAndShowsItsAnswer() {
        savePoints(7);
        OfferwallActivity offerwall = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
        PokktManager sdk = AppInstance.tellalinManager;
        // The offerwall shows the saved total on create.
        assertEquals("Points earned: 7", pointsText(offerwall));

        // Ticking the checkbox before requesting makes the request pass closeOnSuccess as true.
        offerwall.findViewById(R.id.chk_close_on_success).performClick();
        offerwall.findViewById(R.id.button).performClick();
        assertEquals(Boolean.TRUE, sdk.lastCloseOnSuccess);
        // The SDK's answer is posted to the main looper; idling delivers it. A failure only toasts
        // and leaves the points as they were.
        idle();
        assertEquals("Request Failed. Error :No offers are available", ShadowToast.getTextOfLatestToast());
        assertEquals("Points earned: 7", pointsText(offerwall));

        offerwall.findViewById(R.id.button_incomplete).performClick();
        assertEquals(1, sdk.pendingCoinsRequests);

        ((EditText) offerwall.findViewById(R.id.edt_max_points)).setText("50");
        offerwall.findViewById(R.id.button_max).performClick();
        // The maximum is passed to the SDK as the typed text, "50", not as a number.
        assertEquals("50", sdk.lastMaxPoints);
    }

    @Test
    public void offerwallMaxPointsNeedsValidPoints() {
        OfferwallActivity offerwall = Robolectric.buildActivity(OfferwallActivity.class).setup().get();
        offerwall.findViewById(R.id.button_max).performClick();
        // An empty field and text that is not a number ("-") each toast, and the SDK is never
        // called, so lastMaxPoints stays null.
        assertEquals("Please enter points", ShadowToast.getTextOfLatestToast());

        ((EditText) offerwall.findViewById(R.id.edt_max_points)).setText("-");
        offerwall.findViewById(R.id.button_max).performClick();
        assertEquals("Please enter valid points", ShadowToast.getTextOfLatestToast());
        assertNull(AppInstance.tellalinManager.lastMaxPoints);
    }

    @Test
    public void coinBroadcastUpdatesOfferwallUntilItCloses() {
        savePoints(5);
        ActivityController<OfferwallActivity> controller = Robolectric.buildActivity(OfferwallActivity.class).setup();
        OfferwallActivity offerwall = controller.get();

        // Status "1" with 10 coins and id "t1": the toast includes the id, and 5 + 10 = 15 is
        // shown and saved.
        sendCoins("1", "10", "t1", "");
        assertEquals("Points earned 10 with transaction id t1", ShadowToast.getTextOfLatestToast());
        assertEquals("Points earned: 15", pointsText(offerwall));
        assertEquals(15, savedPoints());

        // An empty transaction id drops the id from the toast; 15 + 3 = 18.
        sendCoins("1", "3", "", "");
        assertEquals("Points earned 3", ShadowToast.getTextOfLatestToast());
        assertEquals("Points earned: 18", pointsText(offerwall));

        // Status "0" toasts the message and adds nothing, so the total stays 18.
        sendCoins("0", "0", "", "server down");
        assertEquals("Request Failed. Error :server down", ShadowToast.getTextOfLatestToast());
        assertEquals("Points earned: 18", pointsText(offerwall));

        controller.destroy();
        // Destroying the screen unregisters its receiver, so later coin broadcasts reach nothing.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("tellalin_receiver")).isEmpty());
    }

    @Test
    public void coinBroadcastUpdatesVideoScreen() {
        savePoints(2);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals("Points earned: 2", pointsText(video));
        // The video screen also listens for coins: 2 + 4 = 6, saved too.
        sendCoins("1", "4", "", "");
        assertEquals("Points earned: 6", pointsText(video));
        assertEquals(6, savedPoints());
    }

    @Test
    public void rewardedVideoStaysForItsPointsOtherVideoCloses() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        PokktManager sdk = AppInstance.tellalinManager;
        // Creating the video screen turns on skipVideo in the SDK.
        assertTrue(sdk.skipVideo);
        video.findViewById(R.id.button_video).performClick();
        assertEquals(Boolean.TRUE, sdk.lastCampaignIncent);
        assertEquals("TellalinSample", sdk.lastCampaignScreen);
        // The rewarded play keeps the screen open so it can receive the coin broadcast. With no
        // saved points, the total is 0 + 7.
        assertFalse(video.isFinishing());
        sendCoins("1", "7", "", "");
        assertEquals("Points earned: 7", pointsText(video));
        assertEquals(7, savedPoints());

        // The second screen reuses the manager still stored in AppInstance, so sdk still shows its
        // calls.
        video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        video.findViewById(R.id.button_video_non_incent).performClick();
        assertEquals(Boolean.FALSE, sdk.lastCampaignIncent);
        // The non-rewarded play closes the screen right away.
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoWithoutIntentPlaysAvailableVideoAndToastsGratifiedPoints() {
        // A preset manager with a video available makes the without-intent button play instead of
        // opening the next screen.
        AppInstance.tellalinManager = PokktManager.getInstance(app);
        AppInstance.tellalinManager.videoAvailable = true;
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        video.findViewById(R.id.button_video_without_intent).performClick();

        assertEquals(Boolean.FALSE, AppInstance.tellalinManager.lastCampaignIncent);
        assertTrue(video.isFinishing());
        // The gratified listener the screen registered still toasts after the screen has finished.
        AppInstance.tellalinManager.videoGratifiedListener.onVideoGratified(new VideoResponse("1", "25", "t9"));
        assertEquals("Points earned 25 with transaction id t9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWithoutIntentOpensNextScreenWhenNoVideo() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        video.findViewById(R.id.button_video_without_intent).performClick();

        // With no video, the screen opens VideoNextActivity, never asks for a campaign and
        // finishes itself. The next screen stays open.
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoNextActivity.class.getName(), next.getComponent().getClassName());
        assertNull(AppInstance.tellalinManager.lastCampaignIncent);
        assertTrue(video.isFinishing());
        assertFalse(Robolectric.buildActivity(VideoNextActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void videoPlayButtonsWaitForDownload() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        View incent = video.findViewById(R.id.button_video);
        View nonIncent = video.findViewById(R.id.button_video_non_incent);
        // The play buttons stay hidden until the SDK reports a completed download.
        assertEquals(View.GONE, incent.getVisibility());
        assertEquals(View.GONE, nonIncent.getVisibility());

        AppInstance.tellalinManager.downloadCompleteListener.onDownloadCompletion(1);
        assertEquals(View.VISIBLE, incent.getVisibility());
        assertEquals(View.VISIBLE, nonIncent.getVisibility());

        AppInstance.tellalinManager.downloadCompleteListener.onDownloadFailed("timeout");
        // A failed download toasts its reason.
        assertEquals("video download error: timeout", ShadowToast.getTextOfLatestToast());
    }

    private void sendCoins(String status, String coins, String transactionId, String message) {
        // Every extra is a string; coin_status "1" means success.
        app.sendBroadcast(new Intent("tellalin_receiver").setPackage(app.getPackageName())
                .putExtra("coin_status", status).putExtra("coins", coins)
                .putExtra("transaction_id", transactionId).putExtra("message", message));
        // The screens' receivers run on the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void savePoints(int points) {
        // commit writes synchronously, so the screen reads the value on create.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("points", points).commit();
    }

    private int savedPoints() {
        return app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("points", 0);
    }

    private static String pointsText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.points)).getText().toString();
    }
}
