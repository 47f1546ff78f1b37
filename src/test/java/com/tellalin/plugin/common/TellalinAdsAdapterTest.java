/*
 * Drives TellalinAdsAdapter.process with the command names and string arguments a game sends, then
 * checks the values that land in TellalinAds static fields and the messages recorded in
 * UnityPlayer.messages. Commands are either plain names or Section_method names, and arguments are
 * raw strings, often JSON, which the adapter parses before calling the SDK. The SDK's answers,
 * both direct failures and later delegate callbacks, travel back as JSON payloads addressed to
 * TellalinAdsListener. Each test starts from a fresh activity and an empty message list, so
 * assertSent reads the message the preceding step produced.
 */
package com.tellalin.plugin.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.analytics.AnalyticsType;
import com.tellalin.sdk.enums.IAPStoreType;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part: an activity runs and the game sends commands to process; the SDK's answers
 * are read where they reach Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class TellalinAdsAdapterTest {

    /**
     * Passed to every process call; config and debugging commands hand this same instance to the
     * SDK.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // messages is static, so without clearing it the messages of earlier tests would stay in
        // the list and could mislead the count check in adCommandsReachSdkAndItsAnswersReachUnity.
        UnityPlayer.messages.clear();
        // setup() runs the activity through create, start and resume, so its content view exists
        // when the banner test looks up android.R.id.content.
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
    }

    @Test
    public void configCommandsHandSdkTheParsedValues() {
        // TellalinAds fields are static and outlive a test, so appId is reset; the malformed JSON
        // that follows must leave it null without throwing.
        TellalinAds.appId = null;
        TellalinAdsAdapter.process("setTellalinConfig", "{appId:", activity);
        assertNull(TellalinAds.appId);
        // A securityKey missing from the JSON comes out as an empty string rather than null, and
        // the activity given to process is stored as configActivity.
        TellalinAdsAdapter.process("setTellalinConfig", "{\"appId\":\"app1\"}", activity);
        assertEquals("app1", TellalinAds.appId);
        assertEquals("", TellalinAds.securityKey);
        assertSame(activity, TellalinAds.configActivity);

        TellalinAdsAdapter.process("setThirdPartyUserId", "user9", activity);
        assertEquals("user9", TellalinAds.thirdPartyUserId);

        // Keys absent from the JSON, here shouldAllowMute and skipTimerMessage, come out false and
        // empty, and isAudioEnabled lands in the audioEnabled field.
        TellalinAdsAdapter.process("setAdViewConfig", "{\"shouldAllowSkip\":true,\"defaultSkipTime\":5,"
                + "\"incentiveMessage\":\"Watch\",\"isAudioEnabled\":true}", activity);
        assertTrue(TellalinAds.adViewConfig.shouldAllowSkip && TellalinAds.adViewConfig.audioEnabled);
        assertFalse(TellalinAds.adViewConfig.shouldAllowMute);
        assertEquals(5, TellalinAds.adViewConfig.defaultSkipTime);
        assertEquals("Watch", TellalinAds.adViewConfig.incentiveMessage);
        assertEquals("", TellalinAds.adViewConfig.skipTimerMessage);

        // The numeric age 25 is stored as the text "25", education goes to educationInformation,
        // and the absent sex becomes an empty string.
        TellalinAdsAdapter.process("setUserDetails", "{\"name\":\"Asha\",\"age\":25,\"education\":\"degree\"}", activity);
        assertEquals("Asha", TellalinAds.userDetails.name);
        assertEquals("25", TellalinAds.userDetails.age);
        assertEquals("degree", TellalinAds.userDetails.educationInformation);
        assertEquals("", TellalinAds.userDetails.sex);
        // Text that is not JSON clears userDetails to null instead of keeping the details set just
        // above.
        TellalinAdsAdapter.process("setUserDetails", "not json", activity);
        assertNull(TellalinAds.userDetails);

        // Every value is stored as text: the number 3 becomes "3" and the nested object is kept as
        // its JSON text.
        TellalinAdsAdapter.process("setCallbackExtraParams", "{\"level\":3,\"tag\":{\"a\":1}}", activity);
        assertEquals("3", TellalinAds.callbackExtraParams.get("level"));
        assertEquals("{\"a\":1}", TellalinAds.callbackExtraParams.get("tag"));

        // GDPRApplicable true on its own reads back with both consent flags true.
        TellalinAdsAdapter.process("setDataAccessConsent", "{\"GDPRApplicable\":true}", activity);
        assertTrue(TellalinAds.consentInfo.isGDPRApplicable() && TellalinAds.consentInfo.isGDPRConsentAvailable());
        // The string "yes" is not read as true, and with GDPRApplicable absent both flags read
        // false.
        TellalinAdsAdapter.process("setDataAccessConsent", "{\"GDPRConsentAvailable\":\"yes\"}", activity);
        assertFalse(TellalinAds.consentInfo.isGDPRApplicable() || TellalinAds.consentInfo.isGDPRConsentAvailable());
    }

    @Test
    public void adCommandsReachSdkAndItsAnswersReachUnity() {
        // Each cache or show here comes back as a failure with "No ad available", forwarded as
        // SCREEN_NAME, IS_REWARDED and ERROR_MESSAGE; IS_REWARDED follows the command suffix, so
        // showNonRewarded on "Shop" sends false.
        TellalinAdsAdapter.process("VideoAd_cacheRewarded", "Home", activity);
        assertEquals("cacheRewarded", TellalinAds.VideoAd.lastCall);
        assertEquals("Home", TellalinAds.VideoAd.lastScreenName);
        assertSent("VideoAdCachingFailed", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":true,\"ERROR_MESSAGE\":\"No ad available\"}");
        TellalinAdsAdapter.process("VideoAd_showNonRewarded", "Shop", activity);
        assertEquals("showNonRewarded", TellalinAds.VideoAd.lastCall);
        assertSent("VideoAdFailedToShow", "{\"SCREEN_NAME\":\"Shop\",\"IS_REWARDED\":false,\"ERROR_MESSAGE\":\"No ad available\"}");
        TellalinAdsAdapter.process("VideoAd_cacheNonRewarded", "Shop", activity);
        assertEquals("cacheNonRewarded", TellalinAds.VideoAd.lastCall);
        TellalinAdsAdapter.process("VideoAd_showRewarded", "Shop", activity);
        assertEquals("showRewarded", TellalinAds.VideoAd.lastCall);

        // Interstitial commands follow the same pattern under Interstitial event names, e.g.
        // Interstitial_showRewarded sends IS_REWARDED true.
        TellalinAdsAdapter.process("Interstitial_cacheNonRewarded", "Level", activity);
        assertEquals("cacheNonRewarded", TellalinAds.Interstitial.lastCall);
        assertSent("InterstitialCachingFailed", "{\"SCREEN_NAME\":\"Level\",\"IS_REWARDED\":false,\"ERROR_MESSAGE\":\"No ad available\"}");
        TellalinAdsAdapter.process("Interstitial_showRewarded", "Level", activity);
        assertSent("InterstitialFailedToShow", "{\"SCREEN_NAME\":\"Level\",\"IS_REWARDED\":true,\"ERROR_MESSAGE\":\"No ad available\"}");
        TellalinAdsAdapter.process("Interstitial_cacheRewarded", "Win", activity);
        assertEquals("cacheRewarded", TellalinAds.Interstitial.lastCall);
        TellalinAdsAdapter.process("Interstitial_showNonRewarded", "Win", activity);
        assertEquals("showNonRewarded", TellalinAds.Interstitial.lastCall);
        assertEquals("Win", TellalinAds.Interstitial.lastScreenName);

        // Nothing is cached in this run, and getSDKVersion returns TellalinAds.SDK_VERSION as it
        // is.
        assertFalse(TellalinAdsAdapter.isVideoAdCached("Home", true));
        assertFalse(TellalinAdsAdapter.isInterstitialCached("Home", false));
        assertEquals(TellalinAds.SDK_VERSION, TellalinAdsAdapter.getSDKVersion());

        // A method name after the VideoAd_ prefix that the adapter does not know is ignored: the
        // message count must not change.
        int sent = UnityPlayer.messages.size();
        TellalinAdsAdapter.process("VideoAd_unknown", "Home", activity);
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void everyDelegateCallbackReachesUnity() {
        // Calls into the adapter before TellalinAds delegates are read, and the test expects them
        // to be set by then.
        TellalinAdsAdapter.getSDKVersion();
        TellalinAds.VideoAd.VideoAdDelegate video = TellalinAds.VideoAd.delegate;
        // Rewards are sent as the text of a double: the int 10 becomes "10.0", while 2.5 stays
        // "2.5".
        video.videoAdCachingCompleted("Home", true, 10);
        assertSent("VideoAdCachingCompleted", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":true,\"REWARD\":\"10.0\"}");
        // A null error message leaves ERROR_MESSAGE out of the payload entirely rather than
        // sending a null value.
        video.videoAdCachingFailed("Home", true, null);
        assertSent("VideoAdCachingFailed", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":true}");
        video.videoAdGratified("Home", true, 2.5);
        assertSent("VideoAdGratified", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":true,\"REWARD\":\"2.5\"}");
        video.videoAdDisplayed("Home", false);
        assertSent("VideoAdDisplayed", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":false}");
        video.videoAdClosed("Home", false);
        assertSent("VideoAdClosed", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":false}");
        video.videoAdSkipped("Home", false);
        assertSent("VideoAdSkipped", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":false}");
        video.videoAdCompleted("Home", false);
        assertSent("VideoAdCompleted", "{\"SCREEN_NAME\":\"Home\",\"IS_REWARDED\":false}");

        TellalinAds.Interstitial.InterstitialDelegate interstitial = TellalinAds.Interstitial.delegate;
        interstitial.interstitialCachingCompleted("Win", true, 1);
        assertSent("InterstitialCachingCompleted", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":true,\"REWARD\":\"1.0\"}");
        interstitial.interstitialGratified("Win", true, 3);
        assertSent("InterstitialGratified", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":true,\"REWARD\":\"3.0\"}");
        interstitial.interstitialDisplayed("Win", false);
        assertSent("InterstitialDisplayed", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":false}");
        interstitial.interstitialClosed("Win", false);
        assertSent("InterstitialClosed", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":false}");
        interstitial.interstitialSkipped("Win", false);
        assertSent("InterstitialSkipped", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":false}");
        interstitial.interstitialCompleted("Win", false);
        assertSent("InterstitialCompleted", "{\"SCREEN_NAME\":\"Win\",\"IS_REWARDED\":false}");

        // Banner payloads carry SCREEN_NAME, plus ERROR_MESSAGE only when one is given.
        TellalinAds.Banner.delegate.bannerLoaded("Home");
        assertSent("BannerLoaded", "{\"SCREEN_NAME\":\"Home\"}");
        TellalinAds.Banner.delegate.bannerLoadFailed("Home", null);
        assertSent("BannerLoadFailed", "{\"SCREEN_NAME\":\"Home\"}");
        // The assets JSON is forwarded as the payload unchanged, without a SCREEN_NAME wrapper.
        TellalinAds.InGameAd.delegate.igaAssetsReady("Home", "{\"logo\":\"x.png\"}");
        assertSent("IGAAssetsReady", "{\"logo\":\"x.png\"}");
    }

    @Test
    public void bannerCommandsPlaceAndRemoveContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // loadBanner wraps the banner in a FrameLayout added straight to the content view,
        // anchored bottom and horizontally centred.
        TellalinAdsAdapter.process("Banner_loadBanner", "Home", activity);
        FrameLayout banner = (FrameLayout) TellalinAds.Banner.lastContainer;
        assertSame(content, banner.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertSent("BannerLoadFailed", "{\"SCREEN_NAME\":\"Home\",\"ERROR_MESSAGE\":\"No ad available\"}");

        // Loading with a rect first detaches the previous container, then places a new one with x
        // and y as left and top margins and width and height as its size: 10, 20, 300, 50.
        TellalinAdsAdapter.process("Banner_loadBannerWithRect",
                "{\"screenName\":\"Shop\",\"x\":10,\"y\":20,\"width\":300,\"height\":50}", activity);
        assertNull(banner.getParent());
        banner = (FrameLayout) TellalinAds.Banner.lastContainer;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertArrayEquals(new int[]{10, 20, 300, 50}, new int[]{params.leftMargin, params.topMargin, params.width, params.height});
        assertEquals("Shop", TellalinAds.Banner.lastScreenName);

        // destroyBanner gives the current container to the SDK and removes it from its parent; its
        // argument is empty here.
        TellalinAdsAdapter.process("Banner_destroyBanner", "", activity);
        assertSame(banner, TellalinAds.Banner.destroyedContainer);
        assertNull(banner.getParent());
    }

    @Test
    public void inGameAdAndAnalyticsCommandsReachSdk() {
        // The fetch fails in this run, and the failure is sent as a plain string, not as JSON.
        TellalinAdsAdapter.process("InGameAd_fetchAssets", "Lobby", activity);
        assertEquals("Lobby", TellalinAds.InGameAd.lastFetchScreenName);
        assertSent("IGAAssetsFailed", "No assets available");
        // clickType is read as a number and assetType as a string before both reach the SDK.
        TellalinAdsAdapter.process("InGameAd_trackFUClick", "{\"clickType\":2,\"assetType\":\"logo\"}", activity);
        assertEquals(2, TellalinAds.InGameAd.lastClickType);
        assertEquals("logo", TellalinAds.InGameAd.lastAssetType);
        // IGA data reaches the SDK as the raw JSON text.
        TellalinAdsAdapter.process("InGameAd_updateIGAData", "{\"k\":1}", activity);
        assertEquals("{\"k\":1}", TellalinAds.InGameAd.lastIGAData);

        // selectedAnalyticsType is matched against the AnalyticsType constant names.
        TellalinAdsAdapter.process("Analytics_setAnalyticsDetails",
                "{\"selectedAnalyticsType\":\"GOOGLE_ANALYTICS\",\"googleAnalyticsID\":\"UA-1\"}", activity);
        assertEquals(AnalyticsType.GOOGLE_ANALYTICS, TellalinAds.Analytics.analyticsDetails.selectedAnalyticsType);
        assertEquals("UA-1", TellalinAds.Analytics.analyticsDetails.googleAnalyticsID);
        // With no type given, the type falls back to NONE.
        TellalinAdsAdapter.process("Analytics_setAnalyticsDetails", "{}", activity);
        assertEquals(AnalyticsType.NONE, TellalinAds.Analytics.analyticsDetails.selectedAnalyticsType);
        // Lower-case "google" matches no constant, and the resulting IllegalArgumentException
        // escapes process to its caller.
        try {
            TellalinAdsAdapter.process("Analytics_setAnalyticsDetails", "{\"selectedAnalyticsType\":\"google\"}", activity);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // The price 4.99 arrives as 4, its fraction dropped, and purchaseStore is matched by enum
        // name.
        TellalinAdsAdapter.process("Analytics_trackIAP",
                "{\"productId\":\"gems\",\"price\":4.99,\"purchaseStore\":\"GOOGLE\"}", activity);
        assertEquals("gems", TellalinAds.Analytics.lastIAP.getProductId());
        assertEquals(4, TellalinAds.Analytics.lastIAP.getPrice());
        assertEquals(IAPStoreType.GOOGLE, TellalinAds.Analytics.lastIAP.getPurchaseStore());
    }

    @Test
    public void debuggingCommandsReachSdk() {
        // "TRUE" parses as true regardless of case; any other text, such as "yes", parses as
        // false.
        TellalinAdsAdapter.process("Debugging_shouldDebug", "TRUE", activity);
        assertEquals(Boolean.TRUE, TellalinAds.Debugging.shouldDebug);
        TellalinAdsAdapter.process("Debugging_shouldDebug", "yes", activity);
        assertEquals(Boolean.FALSE, TellalinAds.Debugging.shouldDebug);
        TellalinAdsAdapter.process("Debugging_exportLog", "", activity);
        assertSame(activity, TellalinAds.Debugging.exportLogActivity);
        TellalinAdsAdapter.process("Debugging_exportLogToCloud", "", activity);
        assertSame(activity, TellalinAds.Debugging.exportLogToCloudActivity);
        // The toast is shown on the given activity.
        TellalinAdsAdapter.process("Debugging_showToast", "Hi", activity);
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        // With a null activity no toast appears, so the latest toast text is still "Hi".
        TellalinAdsAdapter.process("Debugging_showToast", "Lost", null);
        assertEquals("Hi", ShadowToast.getTextOfLatestToast());
        TellalinAdsAdapter.process("Debugging_showLog", "log line", activity);
        assertEquals("log line", TellalinAds.Debugging.lastLog);
    }

    /**
     * Compares the newest recorded message to the receiver TellalinAdsListener, the event name and
     * the payload; with no message recorded the get at index -1 throws.
     */
    private static void assertSent(String event, String payload) {
        assertArrayEquals(new String[]{"TellalinAdsListener", event, payload},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
