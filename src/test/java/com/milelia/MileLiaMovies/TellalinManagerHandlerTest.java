/*
 * Plays the game's side of TellalinManagerHandler, a single shared instance built on the running
 * activity. Game calls go through its methods, many of which post work to the main looper, so the
 * tests idle before checking. SDK callbacks and coin broadcasts come back to the game by
 * UnitySendMessage, to the game object and method names set in setUp, and are read from
 * UnityPlayer.messages. The points total starts from "points" in "MyPrefs" and grows with each
 * successful coin broadcast.
 */
package com.milelia.MileLiaMovies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.model.VideoResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part: an activity runs, then the game calls the handler on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TellalinManagerHandlerTest {

    private Activity activity;
    private TellalinManagerHandler handler;
    private PokktManager sdk;

    @Before
    public void setUp() {
        // UnityPlayer.messages is static; clearing it keeps each test's messages its own.
        UnityPlayer.messages.clear();
        AppInstance.tellalinManager = null;
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // Saved before the handler reads it, so every test starts from a total of 40.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putInt("points", 40).commit();
        handler = TellalinManagerHandler.instance();
        // instance() sets itself up only on its first call. setUp nulls the stored manager just
        // before, so null here means the instance already existed.
        if (AppInstance.tellalinManager == null) {
            // The one instance set itself up on an earlier test's activity: set it up on this one.
            handler.points = 0;
            handler.startTheValues();
        }
        sdk = AppInstance.tellalinManager;
        // assertMessage compares every forwarded message against the game object "RewardsBridge"
        // and these method names.
        handler.setGameObjectName("RewardsBridge");
        handler.setCoinsResponseListenerMethodName("Coins");
        handler.setCoinsResponseWithTransIDListenerMethodName("CoinsWithId");
        handler.setCoinsResponseFailedListenerMethodName("CoinsFailed");
        handler.setDownloadCompletedListenerMethodName("Downloaded");
        handler.setDownloadFailedListenerMethodName("DownloadFailed");
        handler.setVideoDisplayedListenerMethodName("Displayed");
        handler.setVideoCompletedListenerMethodName("Completed");
        handler.setVideoSkippedListenerMethodName("Skipped");
        handler.setVideoClosedListenerMethodName("Closed");
        handler.setVideoGratifiedListenerMethodName("Gratified");
    }

    @Test
    public void instanceSetsUpSdkAndReportsDownloads() {
        // The handler keeps the manager it stored in AppInstance, turns on SDK debugging and loads
        // the saved 40 points.
        assertSame(sdk, handler.tellalinManager);
        assertTrue(PokktManager.debug);
        assertEquals(40, handler.points);

        sdk.downloadCompleteListener.onDownloadCompletion(1);
        // Download completion and failure send an empty message; failure also toasts the reason.
        assertMessage("Downloaded", "");
        sdk.downloadCompleteListener.onDownloadFailed("timeout");
        assertMessage("DownloadFailed", "");
        assertEquals("video download error: timeout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerwallCallsReachSdkAndItsAnswerReachesUnity() {
        // The first idle runs the request, which passes closeOnSuccess as false. The second idle
        // delivers the SDK's failure, which sends "0" to the failure method.
        handler.getFreeCoinsFromTellalin();
        idle();
        assertEquals(Boolean.FALSE, sdk.lastCloseOnSuccess);
        idle();
        assertMessage("CoinsFailed", "0");
        assertEquals("Request not successful :No offers are available", ShadowToast.getTextOfLatestToast());

        handler.getPendingCoinsFromTellalin();
        idle();
        assertEquals(1, sdk.pendingCoinsRequests);
    }

    @Test
    public void coinReceiverTotalsPointsForUnity() {
        // 40 + 10 = 50. With a transaction id, the method is CoinsWithId and the message is
        // "total,id".
        sendCoins("1", "10", "t1", "");
        assertMessage("CoinsWithId", "50,t1");
        assertEquals("Points earned 10 with transaction id t1", ShadowToast.getTextOfLatestToast());

        // Without an id the total alone goes to Coins: 50 + 5 = 55.
        sendCoins("1", "5", "", "");
        assertMessage("Coins", "55");
        assertEquals("Points earned 5", ShadowToast.getTextOfLatestToast());

        // A failure sends "0" and leaves the handler's total at 55.
        sendCoins("0", "0", "", "server down");
        assertMessage("CoinsFailed", "0");
        assertEquals("Request not successful :server down", ShadowToast.getTextOfLatestToast());
        assertEquals(55, handler.points);
    }

    @Test
    public void getVideoPlaysIncentivisedOnlyWhenAvailable() {
        // With no video available, getVideo asks the SDK for nothing.
        handler.getVideo();
        idle();
        assertNull(sdk.lastCampaignIncent);

        sdk.videoAvailable = true;
        // Availability is read from the SDK's videoAvailable flag.
        assertTrue(handler.isVideoAvailableTellalin());
        handler.getVideo();
        idle();
        assertEquals(Boolean.TRUE, sdk.lastCampaignIncent);
        assertEquals("TellalinSample", sdk.lastCampaignScreen);
    }

    @Test
    public void videoCallbacksReachUnityMethods() {
        handler.getVideoNonIncent();
        idle();
        assertEquals(Boolean.FALSE, sdk.lastCampaignIncent);

        // Each video callback sends a fixed message to its own configured method.
        sdk.videoDisplayedListener.onVideoDisplayed();
        assertMessage("Displayed", "true");
        sdk.videoCompletedListener.onVideoCompleted();
        assertMessage("Completed", "video completed");
        sdk.videoSkippedListener.onVideoSkipped();
        assertMessage("Skipped", "You skipped the video");
        sdk.videoClosedListener.onVideoClosed();
        assertMessage("Closed", "You closed the video");
        // Status "1" sends the video's own coins ("30"), not the running total, and toasts them.
        sdk.videoGratifiedListener.onVideoGratified(new VideoResponse("1", "30", ""));
        assertMessage("Gratified", "30");
        assertEquals("Points earned 30", ShadowToast.getTextOfLatestToast());

        int sent = UnityPlayer.messages.size();
        // Status "0" sends nothing.
        sdk.videoGratifiedListener.onVideoGratified(new VideoResponse("0", "30", ""));
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void getVideoWithoutIntentToastsWhenNoVideo() {
        // With no video, a toast replaces the play request.
        handler.getVideoWithoutIntent();
        idle();
        assertNull(sdk.lastCampaignIncent);
        assertEquals("No Videos Available Right Now!!", ShadowToast.getTextOfLatestToast());

        sdk.videoAvailable = true;
        handler.getVideoWithoutIntent();
        idle();
        assertEquals(Boolean.FALSE, sdk.lastCampaignIncent);
        // Playing without intent registers completed and gratified listeners on the SDK.
        assertTrue(sdk.videoCompletedListener != null && sdk.videoGratifiedListener != null);
    }

    @Test
    public void settersReachSdk() {
        // The setters post to the main looper, so one idle applies them all before the checks.
        handler.setSkipVideoOrNot(false);
        handler.setTheAge("30");
        handler.setTheBirthday("1990-01-02");
        handler.setTheContent_type("movies");
        handler.setTheEducation_Information("degree");
        handler.setTheEmployment_Status("employed");
        handler.setTheFacebook_ID("fb1");
        handler.setTheLocation("Pune");
        handler.setTheMarital_Status("single");
        handler.setTheName("Asha");
        handler.setTheNationality("Indian");
        handler.setSex("F");
        handler.setTheTwitter_Handle("@asha");
        String[] pubs = {"a", "b"};
        handler.setThePubs(pubs);
        idle();

        assertFalse(sdk.skipVideo);
        assertArrayEquals(new String[]{"30", "1990-01-02", "movies", "degree", "employed", "fb1", "Pune",
                        "single", "Asha", "Indian", "F", "@asha"},
                new String[]{sdk.age, sdk.birthday, sdk.contentType, sdk.educationInformation,
                        sdk.employmentStatus, sdk.facebookId, sdk.location, sdk.maritalStatus, sdk.name,
                        sdk.nationality, sdk.sex, sdk.twitterHandle});
        // The same array object reaches the SDK.
        assertSame(pubs, sdk.pubs);
    }

    @Test
    public void debugLogToastAndTestListener() {
        // setDebug changes the SDK's static debug flag.
        handler.setDebug(false);
        assertFalse(PokktManager.debug);
        handler.showLog("hello log");
        // showLog writes under the "PokktSDK" tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PokktSDK");
        assertEquals("hello log", logs.get(logs.size() - 1).msg);
        handler.showToast("hello toast");
        idle();
        assertEquals("hello toast", ShadowToast.getTextOfLatestToast());
        // testListener sends fixed values to a fixed method name, not to the one set in setUp.
        handler.testListener();
        assertMessage("CoinResponseWithTransIDListener", "500,123456");
    }

    private void sendCoins(String status, String coins, String transactionId, String message) {
        activity.sendBroadcast(new Intent("tellalin_receiver").setPackage(activity.getPackageName())
                .putExtra("coin_status", status).putExtra("coins", coins)
                .putExtra("transaction_id", transactionId).putExtra("message", message));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertMessage(String method, String message) {
        // Only the most recent message is checked.
        assertArrayEquals(new String[]{"RewardsBridge", method, message},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
