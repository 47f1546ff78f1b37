/*
 * Bridges the framework layer and the TellalinAds SDK in both directions. Inbound, process maps a
 * command name to one SDK or banner call. It passes the parameter through raw or first parses it
 * into a model with Parsers. Outbound, the static initializer runs initDelegates when the class is
 * first initialized, so the SDK's video, interstitial, banner and in-game delegates are registered
 * before any static method here first runs. Those delegates turn each SDK event into an event name
 * plus a JSON payload sent through TellalinNativeExtension.notifyFramework. A few debugging
 * commands are posted to the activity's UI thread through runOnUiHelper; every other command runs
 * on the caller's thread.
 */
package com.tellalin.plugin.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.tellalin.TellalinAds;
import com.tellalin.plugin.TellalinNativeExtension;
import com.tellalin.sdk.debugging.Logger;

import java.util.AbstractMap;
import java.util.Map;

import org.json.JSONObject;

public final class TellalinAdsAdapter {

    /**
     * Posts func to the activity's UI thread. If already on that thread, runOnUiThread runs it at
     * once. With a null activity the error is logged and func never runs.
     */
    public static void runOnUiHelper(final IUIHelperFunction func, final Activity activity) {
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    func.execute();
                }
            });
        } else {
            Logger.e("activity not found!");
        }
    }

    //region Generic

    @SuppressLint("MissingPermission")
    public static void process(String function, final String param, final Activity activity) {

        // Switching on a String requires function to be non-null, since a null name throws
        // NullPointerException. Unknown names reach the default branch and are ignored without
        // logging.
        switch (function) {
            case "setTellalinConfig":
                try {
                    final JSONObject jObj = new JSONObject(param);
                    // Missing keys become empty strings. On malformed JSON the error is logged
                    // below and setTellalinConfig is not called.
                    String appId = jObj.optString("appId", "");
                    String securityKey = jObj.optString("securityKey", "");

                    TellalinAds.setTellalinConfig(appId, securityKey, activity);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                break;
            case "setThirdPartyUserId":
                // For this and the cache and show commands below, param is passed through raw, not
                // parsed as JSON. For ads it is the screen name.
                TellalinAds.setThirdPartyUserId(param);
                break;
            case "setAdViewConfig":
                // Parsers returns null for malformed JSON, and that null is passed on to the SDK
                // unchanged. The same holds for the other parser-backed commands below.
                TellalinAds.setAdPlayerViewConfig(Parsers.getAdViewConfigFromJSONString(param));
                break;
            case "setUserDetails":
                TellalinAds.setUserDetails(Parsers.getUserDetailsFromJSONString(param));
                break;
            case "setCallbackExtraParams":
                TellalinAds.setCallbackExtraParams(Parsers.getExtraParamsFromJSONString(param));
                break;
            case "VideoAd_cacheRewarded":
                TellalinAds.VideoAd.cacheRewarded(param);
                break;
            case "VideoAd_cacheNonRewarded":
                TellalinAds.VideoAd.cacheNonRewarded(param);
                break;
            case "VideoAd_showRewarded":
                TellalinAds.VideoAd.showRewarded(param);
                break;
            case "VideoAd_showNonRewarded":
                TellalinAds.VideoAd.showNonRewarded(param);
                break;
            case "Interstitial_cacheRewarded":
                TellalinAds.Interstitial.cacheRewarded(param);
                break;
            case "Interstitial_cacheNonRewarded":
                TellalinAds.Interstitial.cacheNonRewarded(param);
                break;
            case "Interstitial_showRewarded":
                TellalinAds.Interstitial.showRewarded(param);
                break;
            case "Interstitial_showNonRewarded":
                TellalinAds.Interstitial.showNonRewarded(param);
                break;
            case "Banner_loadBanner":
                // Banner commands go to TellalinBannerAdapter with the activity, because showing a
                // banner needs a host activity.
                TellalinBannerAdapter.loadBanner(param, activity);
                break;
            case "Banner_loadBannerWithRect":
                TellalinBannerAdapter.loadBannerWithRect(param, activity);
                break;
            case "Banner_destroyBanner":
                TellalinBannerAdapter.destroyBanner(activity);
                break;
            case "InGameAd_fetchAssets":
                TellalinAds.InGameAd.fetchAssets(param);
                break;
            case "InGameAd_trackFUClick":
                try {
                    final JSONObject jObj = new JSONObject(param);
                    // A missing clickType reads as 0 and a missing assetType as "". Malformed JSON
                    // is logged and no click is tracked.
                    int clickType = jObj.optInt("clickType");
                    String assetType = jObj.optString("assetType");
                    TellalinAds.InGameAd.trackFUClick(clickType, assetType);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                break;
            case "InGameAd_updateIGAData":
                TellalinAds.InGameAd.updateIGAData(param);
                break;
            case "Analytics_setAnalyticsDetails":
                TellalinAds.Analytics.setAnalyticsDetails(Parsers.getAnalyticsDetailsFromJSONString(param));
                break;
            case "Analytics_trackIAP":
                TellalinAds.Analytics.trackIAP(Parsers.getIAPDetailsFromJSONString(param));
                break;
            case "Debugging_shouldDebug":
                // Only "true", in any letter case, turns debugging on. A null param or any other
                // text turns it off.
                TellalinAds.Debugging.shouldDebug(activity, Boolean.parseBoolean(param));
                break;
            case "Debugging_exportLog":
                // The export and toast calls are wrapped so they run on the UI thread. If activity
                // is null they are skipped with a log line.
                runOnUiHelper(new IUIHelperFunction() {
                    @Override
                    public void execute() {
                        TellalinAds.Debugging.exportLog(activity);
                    }
                }, activity);
                break;
            case "Debugging_exportLogToCloud":
                runOnUiHelper(new IUIHelperFunction() {
                    @Override
                    public void execute() {
                        TellalinAds.Debugging.exportLogToCloud(activity);
                    }
                }, activity);
                break;
            case "Debugging_showToast":
                runOnUiHelper(new IUIHelperFunction() {
                    @Override
                    public void execute() {
                        TellalinAds.Debugging.showToast(activity, param);
                    }
                }, activity);
                break;
            case "Debugging_showLog":
                TellalinAds.Debugging.showLog(param);
                break;
            case "setDataAccessConsent":
                TellalinAds.setDataAccessConsent(Parsers.getConsentInfoFromJSONString(param));
                break;
            default:
                break;
        }
    }

    public static String getSDKVersion(){
        return TellalinAds.getSDKVersion();
    }

    @SuppressLint("MissingPermission")
    public static boolean isVideoAdCached(String adScreeName, boolean isReward){
        // Returns the SDK's cache state for this screen name and reward flag. adScreeName is the
        // screen name used with the cache commands in process.
        return TellalinAds.VideoAd.isAdCached(adScreeName, isReward);
    }

    @SuppressLint("MissingPermission")
    public static boolean isInterstitialCached(String adScreeName, boolean isReward){
        return TellalinAds.Interstitial.isAdCached(adScreeName, isReward);
    }


    /**
     * Registers one delegate per ad type. Each callback wraps the screen name, the reward flag and
     * at most one extra pair into JSON, then sends it under a fixed event name. Both ad types
     * share the same payload keys, so the framework can decode video and interstitial events the
     * same way.
     */
    private static void initDelegates() {

        TellalinAds.VideoAd.setDelegate(new TellalinAds.VideoAd.VideoAdDelegate() {

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void videoAdCachingCompleted(String screenName, boolean isRewarded, double rewardValue) {
                // The double becomes a string, so a reward of 5 arrives as the JSON string "5.0",
                // not a number, e.g. {"SCREEN_NAME":"home","IS_REWARDED":true,"REWARD":"5.0"}.
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("REWARD", ""+rewardValue);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("VideoAdCachingCompleted", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void videoAdCachingFailed(String screenName, boolean isRewarded, String errorMessage) {
                // Android's org.json drops a key whose value is null, so a null errorMessage
                // leaves ERROR_MESSAGE out of the payload.
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("ERROR_MESSAGE", errorMessage);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("VideoAdCachingFailed", returnControl);
            }

            @Override
            public void videoAdDisplayed(String screenName, boolean isRewarded) {
                // With no extras the payload carries only the two fixed keys, e.g.
                // {"SCREEN_NAME":"home","IS_REWARDED":false}.
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("VideoAdDisplayed", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void videoAdFailedToShow(String screenName, boolean isRewarded, String errorMessage) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("ERROR_MESSAGE", errorMessage);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("VideoAdFailedToShow", returnControl);
            }

            @Override
            public void videoAdClosed(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("VideoAdClosed", returnControl);
            }

            @Override
            public void videoAdSkipped(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("VideoAdSkipped", returnControl);
            }

            @Override
            public void videoAdCompleted(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("VideoAdCompleted", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void videoAdGratified(String screenName, boolean isRewarded, double rewardValue) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("REWARD", ""+rewardValue);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("VideoAdGratified", returnControl);
            }

        });

        // Mirrors the video delegate event for event, with the Interstitial prefix on each event
        // name.
        TellalinAds.Interstitial.setDelegate(new TellalinAds.Interstitial.InterstitialDelegate() {

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void interstitialCachingCompleted(String screenName, boolean isRewarded, double rewardValue) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("REWARD", ""+rewardValue);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("InterstitialCachingCompleted", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void interstitialCachingFailed(String screenName, boolean isRewarded, String errorMessage) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("ERROR_MESSAGE", errorMessage);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("InterstitialCachingFailed", returnControl);
            }

            @Override
            public void interstitialDisplayed(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("InterstitialDisplayed", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void interstitialFailedToShow(String screenName, boolean isRewarded, String errorMessage) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("ERROR_MESSAGE", errorMessage);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("InterstitialFailedToShow", returnControl);
            }

            @Override
            public void interstitialClosed(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("InterstitialClosed", returnControl);
            }

            @Override
            public void interstitialSkipped(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("InterstitialSkipped", returnControl);
            }

            @Override
            public void interstitialCompleted(String screenName, boolean isRewarded) {
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded);
                TellalinNativeExtension.notifyFramework("InterstitialCompleted", returnControl);
            }

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void interstitialGratified(String screenName, boolean isRewarded, double rewardValue) {
                final Map.Entry<String,String> extraEntry = new AbstractMap.SimpleEntry<String, String>("REWARD", ""+rewardValue);
                String returnControl = Parsers.getReturnParamsFromValues(screenName, isRewarded, extraEntry);
                TellalinNativeExtension.notifyFramework("InterstitialGratified", returnControl);
            }
        });

        // Banner events build their JSON directly, since they have no reward flag. The payload
        // holds SCREEN_NAME, plus ERROR_MESSAGE on failure. A build error is logged and the event
        // is not sent.
        TellalinAds.Banner.setDelegate(new TellalinAds.Banner.BannerAdDelegate() {

            @Override
            public void bannerLoaded(String screenName) {
                try {
                    Logger.d("[TELLALIN-JAVA]: onBannerLoaded: " + screenName);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SCREEN_NAME", screenName);
                    TellalinNativeExtension.notifyFramework("BannerLoaded", jsonObject.toString());
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }

            @Override
            public void bannerLoadFailed(String screenName, String errorMessage) {
                try {
                    Logger.d("[TELLALIN-JAVA]: onBannerLoadFailed: " + screenName + " and message: " + errorMessage);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SCREEN_NAME", screenName);
                    jsonObject.put("ERROR_MESSAGE", errorMessage);
                    TellalinNativeExtension.notifyFramework("BannerLoadFailed", jsonObject.toString());
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        });

        TellalinAds.InGameAd.setDelegate(new TellalinAds.InGameAd.IGADelegate() {
            @Override
            public void igaAssetsReady(String screenName, String igaAssets) {
                // The SDK's asset string is forwarded as-is and screenName is not included. On
                // failure the payload is the raw error text, not JSON.
                TellalinNativeExtension.notifyFramework("IGAAssetsReady", igaAssets);
            }

            @Override
            public void igaAssetsFailed(String screenName, String errMsg) {
                TellalinNativeExtension.notifyFramework("IGAAssetsFailed", errMsg);
            }
        });
    }

    static {
        // Runs once, when the JVM initializes this class. The first call to any static method here
        // therefore registers the delegates before that method's own body runs.
        initDelegates();
    }

    /**
     * The work that runOnUiHelper posts to the UI thread. It takes no arguments, so
     * implementations capture what they need, as the anonymous classes in process capture activity
     * and param.
     */
    public interface IUIHelperFunction
    {
        void execute();
    }

    //endregion
}
