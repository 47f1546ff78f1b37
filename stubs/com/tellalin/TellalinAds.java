// Stand-in for the ads SDK's entry class, an ad service that is not available here. It keeps what
// it is handed in plain fields and has nothing to offer: no ad is ever cached, and every cache,
// show, banner load or asset fetch is answered with a failure through the registered delegate.
package com.tellalin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellalin.sdk.analytics.AnalyticsDetails;
import com.tellalin.sdk.models.InAppPurchaseDetail;
import com.tellalin.sdk.models.TellalinAdViewConfig;
import com.tellalin.sdk.models.TellalinUserDetails;

import java.util.HashMap;

public class TellalinAds {
    public static final String SDK_VERSION = "0.0-stand-in";
    static final String NO_AD = "No ad available";

    public static String appId, securityKey, thirdPartyUserId;
    public static Activity configActivity;
    public static TellalinAdViewConfig adViewConfig;
    public static TellalinUserDetails userDetails;
    public static HashMap<String, String> callbackExtraParams;
    public static ConsentInfo consentInfo;

    public static void setTellalinConfig(String appId, String securityKey, Activity activity) {
        TellalinAds.appId = appId;
        TellalinAds.securityKey = securityKey;
        configActivity = activity;
    }

    public static void setThirdPartyUserId(String userId) {
        thirdPartyUserId = userId;
    }

    public static void setAdPlayerViewConfig(TellalinAdViewConfig config) {
        adViewConfig = config;
    }

    public static void setUserDetails(TellalinUserDetails details) {
        userDetails = details;
    }

    public static void setCallbackExtraParams(HashMap<String, String> params) {
        callbackExtraParams = params;
    }

    public static void setDataAccessConsent(ConsentInfo info) {
        consentInfo = info;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static class ConsentInfo {
        private boolean gdprApplicable;
        private boolean gdprConsentAvailable;

        public void setGDPRApplicable(boolean applicable) {
            gdprApplicable = applicable;
        }

        public void setGDPRConsentAvailable(boolean available) {
            gdprConsentAvailable = available;
        }

        public boolean isGDPRApplicable() {
            return gdprApplicable;
        }

        public boolean isGDPRConsentAvailable() {
            return gdprConsentAvailable;
        }
    }

    public static class VideoAd {
        public static VideoAdDelegate delegate;
        /** The last call, such as "showRewarded", and the screen it named. */
        public static String lastCall, lastScreenName;

        public interface VideoAdDelegate {
            void videoAdCachingCompleted(String screenName, boolean isRewarded, double rewardValue);
            void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage);
            void videoAdDisplayed(String screenName, boolean isRewarded);
            void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMessage);
            void videoAdClosed(String screenName, boolean isRewarded);
            void videoAdSkipped(String screenName, boolean isRewarded);
            void videoAdCompleted(String screenName, boolean isRewarded);
            void videoAdGratified(String screenName, boolean isRewarded, double rewardValue);
        }

        public static void setDelegate(VideoAdDelegate videoAdDelegate) {
            delegate = videoAdDelegate;
        }

        public static void cacheRewarded(String screenName) {
            cache("cacheRewarded", screenName, true);
        }

        public static void cacheNonRewarded(String screenName) {
            cache("cacheNonRewarded", screenName, false);
        }

        public static void showRewarded(String screenName) {
            show("showRewarded", screenName, true);
        }

        public static void showNonRewarded(String screenName) {
            show("showNonRewarded", screenName, false);
        }

        public static boolean isAdCached(String screenName, boolean isRewarded) {
            return false;
        }

        private static void cache(String call, String screenName, boolean isRewarded) {
            lastCall = call;
            lastScreenName = screenName;
            if (delegate != null) delegate.videoAdCachingFailed(screenName, isRewarded, NO_AD);
        }

        private static void show(String call, String screenName, boolean isRewarded) {
            lastCall = call;
            lastScreenName = screenName;
            if (delegate != null) delegate.videoAdFailedToShow(screenName, isRewarded, NO_AD);
        }
    }

    public static class Interstitial {
        public static InterstitialDelegate delegate;
        /** The last call, such as "showRewarded", and the screen it named. */
        public static String lastCall, lastScreenName;

        public interface InterstitialDelegate {
            void interstitialCachingCompleted(String screenName, boolean isRewarded, double rewardValue);
            void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMessage);
            void interstitialDisplayed(String screenName, boolean isRewarded);
            void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMessage);
            void interstitialClosed(String screenName, boolean isRewarded);
            void interstitialSkipped(String screenName, boolean isRewarded);
            void interstitialCompleted(String screenName, boolean isRewarded);
            void interstitialGratified(String screenName, boolean isRewarded, double rewardValue);
        }

        public static void setDelegate(InterstitialDelegate interstitialDelegate) {
            delegate = interstitialDelegate;
        }

        public static void cacheRewarded(String screenName) {
            cache("cacheRewarded", screenName, true);
        }

        public static void cacheNonRewarded(String screenName) {
            cache("cacheNonRewarded", screenName, false);
        }

        public static void showRewarded(String screenName) {
            show("showRewarded", screenName, true);
        }

        public static void showNonRewarded(String screenName) {
            show("showNonRewarded", screenName, false);
        }

        public static boolean isAdCached(String screenName, boolean isRewarded) {
            return false;
        }

        private static void cache(String call, String screenName, boolean isRewarded) {
            lastCall = call;
            lastScreenName = screenName;
            if (delegate != null) delegate.interstitialCachingFailed(screenName, isRewarded, NO_AD);
        }

        private static void show(String call, String screenName, boolean isRewarded) {
            lastCall = call;
            lastScreenName = screenName;
            if (delegate != null) delegate.interstitialFailedToShow(screenName, isRewarded, NO_AD);
        }
    }

    public static class Banner {
        public static BannerAdDelegate delegate;
        public static String lastScreenName;
        public static ViewGroup lastContainer, destroyedContainer;

        public interface BannerAdDelegate {
            void bannerLoaded(String screenName);
            void bannerLoadFailed(String screenName, String errorMessage);
        }

        public static void setDelegate(BannerAdDelegate bannerAdDelegate) {
            delegate = bannerAdDelegate;
        }

        public static void loadBanner(Activity activity, String screenName, ViewGroup container) {
            lastScreenName = screenName;
            lastContainer = container;
            if (delegate != null) delegate.bannerLoadFailed(screenName, NO_AD);
        }

        public static void destroyBanner(ViewGroup container) {
            destroyedContainer = container;
        }
    }

    public static class InGameAd {
        public static IGADelegate delegate;
        public static String lastFetchScreenName, lastAssetType, lastIGAData;
        public static int lastClickType;

        public interface IGADelegate {
            void igaAssetsReady(String screenName, String igaAssets);
            void igaAssetsFailed(String screenName, String errMsg);
        }

        public static void setDelegate(IGADelegate igaDelegate) {
            delegate = igaDelegate;
        }

        public static void fetchAssets(String screenName) {
            lastFetchScreenName = screenName;
            if (delegate != null) delegate.igaAssetsFailed(screenName, "No assets available");
        }

        public static void trackFUClick(int clickType, String assetType) {
            lastClickType = clickType;
            lastAssetType = assetType;
        }

        public static void updateIGAData(String data) {
            lastIGAData = data;
        }
    }

    public static class Analytics {
        public static AnalyticsDetails analyticsDetails;
        public static InAppPurchaseDetail lastIAP;

        public static void setAnalyticsDetails(AnalyticsDetails details) {
            analyticsDetails = details;
        }

        public static void trackIAP(InAppPurchaseDetail detail) {
            lastIAP = detail;
        }
    }

    public static class Debugging {
        public static Boolean shouldDebug;
        public static Activity exportLogActivity, exportLogToCloudActivity;
        public static String lastLog;

        public static void shouldDebug(Context context, boolean debug) {
            shouldDebug = debug;
        }

        public static void exportLog(Activity activity) {
            exportLogActivity = activity;
        }

        public static void exportLogToCloud(Activity activity) {
            exportLogToCloudActivity = activity;
        }

        public static void showToast(Activity activity, String message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        public static void showLog(String message) {
            lastLog = message;
        }
    }
}
