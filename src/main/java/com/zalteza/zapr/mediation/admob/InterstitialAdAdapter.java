/*
 * Bridges AdMob's custom-event interstitial mediation to the Zapr interstitial SDK. When the JSON
 * server parameter yields an ad unit id, requestInterstitialAd builds and configures a
 * ZaprInterstitialAd and starts loading it. The anonymous ZaprInterstitialAdEventListener then
 * turns Zapr's loaded, shown, clicked, closed and failed events into the matching AdMob listener
 * calls. AdMob later calls showInterstitial, which uses the ad object and context stored by the
 * request, so a request must come first. onDestroy releases the ad, and pause and resume do
 * nothing.
 */
package com.zalteza.zapr.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdAdapter implements CustomEventInterstitial {
    private static final String TAG = InterstitialAdAdapter.class.getSimpleName();
    private ZaprInterstitialAd mZaprInterstitialAd;
    private CustomEventInterstitialListener mInterstitialListener;

    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";

    /**
     * Set by the request and read only in showInterstitial, to refresh the Zapr UI after display.
     */
    private Context mContext;

    @Override
    public void requestInterstitialAd(Context context,
                                      CustomEventInterstitialListener customEventInterstitialListener,
                                      String serverParameter,
                                      MediationAdRequest mediationAdRequest,
                                      Bundle bundle) {


        mContext = context;

        String adUnitId = null;
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        String adServerUrl = null;
        String permRequestStr = null;
        String useInAppBrowserStr = null;

        mInterstitialListener = customEventInterstitialListener;

        if (!TextUtils.isEmpty(serverParameter)) {
            try {
                JSONObject jsonObject = new JSONObject(serverParameter);
                // A missing key gives an empty string here, not null. An absent adUnitId therefore
                // fails the check below, and absent flag keys leave both features enabled.
                adUnitId = jsonObject.optString(JSON_KEY_AD_UNIT_ID);
                permRequestStr = jsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = jsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);
                // The null fallback keeps a missing server URL as null, so the URL setter is
                // skipped below.
                adServerUrl = jsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                String logLevelStr = jsonObject.optString(JSON_KEY_LOG_LEVEL, Log.LOG_LEVEL.none.name());
                if (!TextUtils.isEmpty(logLevelStr)) {
                    // An unrecognised name makes valueOf throw IllegalArgumentException, handled
                    // by the catch. logLevel stays none, but the unit id and flags already read
                    // are kept, so loading still goes ahead.
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                // Only the first parse failure is logged. The request fails below only if adUnitId
                // was not read before the failure.
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + serverParameter);
            }
        }
        // An empty serverParameter leaves adUnitId null, so the failure is reported once, below.


        if (TextUtils.isEmpty(adUnitId)) {
            if (mInterstitialListener != null) {
                // With no unit id no ZaprInterstitialAd is created, so a later showInterstitial or
                // onDestroy does nothing.
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        } else {
            mZaprInterstitialAd = new ZaprInterstitialAd(context);

            Log.setLogLevel(logLevel);
            mZaprInterstitialAd.setAdUnitId(adUnitId);
            if (adServerUrl != null) {
                mZaprInterstitialAd.setAdServerUrl(adServerUrl);
            }
            // Set before loadInterstitialAd so that no load outcome is missed.
            mZaprInterstitialAd.setInterstitialAdEventListener(mZaprInterstitialAdEventListener);
            mZaprInterstitialAd.setTestModeEnabled(mediationAdRequest.isTesting());
            UserInfo userInfo = new UserInfo();
            // Only the birth year is sent, taken from a Calendar in the default time zone. Without
            // a birthday the year of birth is left unset.
            if (mediationAdRequest.getBirthday() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(mediationAdRequest.getBirthday());
                userInfo.setYob(cal.get(Calendar.YEAR));
            }

            int gender = mediationAdRequest.getGender();
            // Gender values other than male and female leave the gender on UserInfo unset.
            switch (gender) {
                case MediationAdRequest.GENDER_MALE:
                    userInfo.setGender("M");
                    break;
                case MediationAdRequest.GENDER_FEMALE:
                    userInfo.setGender("F");
                    break;
                //leaving default blank
            }
            mZaprInterstitialAd.setUserInfo(userInfo);

            // Runtime permissions
            if (!TextUtils.isEmpty(permRequestStr) && TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
                // Only the string false, trimmed and in any case, disables permission requests.
                // For example, "False " turns them off, while an empty value from a missing key or
                // "off" keeps them on.
                mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprInterstitialAd.setRequestForPermissionsEnabled(true);
            }

            // Inapp browser
            if (!TextUtils.isEmpty(useInAppBrowserStr) && TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
                // Uses the same test as the permission flag: any value except a trimmed,
                // case-insensitive false keeps the in-app browser on.
                mZaprInterstitialAd.setUseInAppBrowser(false);
            } else {
                mZaprInterstitialAd.setUseInAppBrowser(true);
            }

            // Success or failure of this load arrives through mZaprInterstitialAdEventListener,
            // which AdMob waits on before calling showInterstitial.
            mZaprInterstitialAd.loadInterstitialAd();
        }
    }


    /**
     * Shows the loaded interstitial ad and refreshes the Zapr UI.
     */
    @Override
    public void showInterstitial() {
        // The method makes no loaded-state check of its own. It acts whenever a request has built
        // an ad object and leaves display to showInterstitialAd.
        if (mZaprInterstitialAd != null) {
            mZaprInterstitialAd.showInterstitialAd();
            ZaprUiUtils zaprUiUtils = new ZaprUiUtils();
            zaprUiUtils.updateUi(mContext);
        }
    }


    /**
     * Internal listeners of the ZaprAd sdk
     */

    private ZaprInterstitialAdEventListener mZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {
        @Override
        public void onInterstitialAdLoaded() {
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdLoaded();
            }
        }

        @Override
        public void onInterstitialAdShown() {
            if (mInterstitialListener != null) {
                // Zapr's shown event is reported to AdMob as the ad being opened.
                mInterstitialListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdClicked();
            }
        }

        @Override
        public void onInterstitialAdClosed() {
            if (mInterstitialListener != null) {
                // Reported as onAdClosed so AdMob knows the interstitial is gone from the screen.
                mInterstitialListener.onAdClosed();
            }
        }

        @Override
        public void onFailedToLoadInterstitialAd(int errorCode, String description) {
            if (mInterstitialListener != null) {
                // Map Zapr error codes to AdMob error codes
                switch (errorCode) {
                    // Codes map as follows: 1001 to no fill, 1002 and 1003 to network error, and
                    // 1004 and 1009 to invalid request. 1005, 1006, 1007, 1011 and any unlisted
                    // code all map to internal error, so 1008, for instance, reports
                    // ERROR_CODE_INTERNAL_ERROR.
                    case 1001:
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    case 1002:
                    case 1003:
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;
                    case 1004:
                    case 1009:
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                    default:
                        mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        if (mZaprInterstitialAd != null) {
            // Releases the ad built by the most recent request that had a unit id. With no such
            // request this does nothing.
            mZaprInterstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }

}
