/*
 * Bridges AdMob's custom-event banner mediation to the Zapr banner SDK. requestBannerAd parses the
 * JSON server parameter, then builds a ZaprBannerAd from the unit id, optional server URL, log
 * level, test mode, year of birth, gender and two feature flags, and starts the load. Load results
 * come back through the anonymous ZaprBannerAdEventListener, which forwards them to the AdMob
 * listener saved by the request. That listener reads the context, size and AdMob listener stored
 * by requestBannerAd, so a request must come before any callback. onDestroy releases the ad, and
 * pause and resume do nothing.
 */
package com.zalteza.zapr.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprBannerAdEventListener;
import com.zalteza.zapr.bannersdk.ZaprUiUtils;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.model.UserInfo;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter implements CustomEventBanner {
    private static final String TAG = BannerAdapter.class.getSimpleName();
    private ZaprBannerAd mZaprBannerAd;
    private CustomEventBannerListener mBannerListener;
    private Context mContext;
    /**
     * Kept from the request so the loaded callback can size the banner view in pixels for
     * mContext.
     */
    private AdSize adSize;

    private static final String JSON_KEY_AD_UNIT_ID = "adUnitId";
    private static final String JSON_KEY_AD_SERVER_URL = "adServerUrl";
    private static final String JSON_KEY_LOG_LEVEL = "logLevel";
    private static final String JSON_KEY_RUNTIME_PERMISSION_REQUEST = "permissionRequest";
    private static final String JSON_KEY_USE_IN_APP_BROWSER = "useInAppBrowser";

    @Override
    public void requestBannerAd(Context context,
                                CustomEventBannerListener customEventBannerListener,
                                String serverParameter,
                                AdSize adSize,
                                MediationAdRequest mediationAdRequest,
                                Bundle bundle) {

        String adUnitId = null;
        Log.LOG_LEVEL logLevel = Log.LOG_LEVEL.none;
        String adServerUrl = null;
        String permRequestStr = null;
        String useInAppBrowserStr = null;

        mContext = context;
        this.adSize = adSize;
        mBannerListener = customEventBannerListener;

        if (!TextUtils.isEmpty(serverParameter)) {
            try {
                JSONObject jsonObject = new JSONObject(serverParameter);
                // optString without a fallback returns an empty string for a missing key, so an
                // absent adUnitId fails the emptiness check below and absent flag keys leave those
                // features enabled.
                adUnitId = jsonObject.optString(JSON_KEY_AD_UNIT_ID);
                permRequestStr = jsonObject.optString(JSON_KEY_RUNTIME_PERMISSION_REQUEST);
                useInAppBrowserStr = jsonObject.optString(JSON_KEY_USE_IN_APP_BROWSER);
                // The null fallback keeps a missing key as null, so setAdServerUrl is skipped
                // below.
                adServerUrl = jsonObject.optString(JSON_KEY_AD_SERVER_URL, null);
                String logLevelStr = jsonObject.optString(JSON_KEY_LOG_LEVEL, Log.LOG_LEVEL.none.name());
                if (!TextUtils.isEmpty(logLevelStr)) {
                    // valueOf needs an exact constant name, and an unknown name throws
                    // IllegalArgumentException, caught below. logLevel then stays none while
                    // adUnitId and the flags read above keep their values, so the ad can still
                    // load.
                    logLevel = Log.LOG_LEVEL.valueOf(logLevelStr);
                }

            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                // Parsing stops at the first failure. Values read before it are kept, and if
                // adUnitId was never reached the request fails in the check that follows.
                Log.e(TAG, "Error while parsing serverParameter string received from adMob. ServerParameter string received: " + serverParameter);
            }
        }
        // An empty serverParameter leaves adUnitId null, so the failure is reported once, below.


        if (TextUtils.isEmpty(adUnitId)) {
            // No ZaprBannerAd is created on this path, so a later onDestroy has nothing to
            // release.
            if (mBannerListener != null) mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        } else {
            mZaprBannerAd = new ZaprBannerAd(context);

            Log.setLogLevel(logLevel);
            mZaprBannerAd.setAdUnitId(adUnitId);
            if (adServerUrl != null) {
                mZaprBannerAd.setAdServerUrl(adServerUrl);
            }
            // Registered before loadAd so that every load outcome reaches the forwarding listener.
            mZaprBannerAd.setBannerAdEventListener(mZaprBannerEventListener);
            mZaprBannerAd.setTestModeEnabled(mediationAdRequest.isTesting());
            UserInfo userInfo = new UserInfo();
            // Only the birth year is passed on, read through a Calendar in the device's default
            // time zone. With no birthday the year of birth is left unset.
            if (mediationAdRequest.getBirthday() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(mediationAdRequest.getBirthday());
                userInfo.setYob(cal.get(Calendar.YEAR));
            }

            int gender = mediationAdRequest.getGender();
            // Any gender value other than male or female leaves the UserInfo gender unset.
            switch (gender) {
                case MediationAdRequest.GENDER_MALE:
                    userInfo.setGender("M");
                    break;
                case MediationAdRequest.GENDER_FEMALE:
                    userInfo.setGender("F");
                    break;
                //leaving default blank
            }
            mZaprBannerAd.setUserInfo(userInfo);

            // Runtime permissions
            if (!TextUtils.isEmpty(permRequestStr) && TextUtils.equals(permRequestStr.trim().toLowerCase(), "false")) {
                // Only the value false, trimmed and in any case, turns this off. " FALSE "
                // disables it, while a missing key (empty string), "no" or "0" leaves it enabled.
                mZaprBannerAd.setRequestForPermissionsEnabled(false);
            } else {
                mZaprBannerAd.setRequestForPermissionsEnabled(true);
            }


            // Inapp browser of Zapr
            if (!TextUtils.isEmpty(useInAppBrowserStr) && TextUtils.equals(useInAppBrowserStr.trim().toLowerCase(), "false")) {
                // Uses the same rule as the permission flag: only a trimmed, case-insensitive
                // false disables the in-app browser.
                mZaprBannerAd.setUseInAppBrowser(false);
            } else {
                mZaprBannerAd.setUseInAppBrowser(true);
            }

            // The outcome of this load is reported through mZaprBannerEventListener, not by this
            // method.
            mZaprBannerAd.loadAd();
        }
    }

    /**
     * Internal listeners of the ZaprAd sdk
     */

    private ZaprBannerAdEventListener mZaprBannerEventListener = new ZaprBannerAdEventListener() {
        @Override
        public void onBannerAdLoaded() {
            if (mBannerListener != null) {
                // The view is given the requested AdSize in pixels, computed for the request's
                // context, before AdMob receives it. This reads the adSize and mContext set in
                // requestBannerAd.
                mZaprBannerAd.setLayoutParams(new ViewGroup.LayoutParams(adSize.getWidthInPixels(mContext), adSize.getHeightInPixels(mContext)));
                mBannerListener.onAdLoaded(mZaprBannerAd);
                ZaprUiUtils zaprUiUtils = new ZaprUiUtils();
                zaprUiUtils.updateUi(mContext);
            }
        }

        @Override
        public void onBannerAdClicked() {
            if (mBannerListener != null) {
                mBannerListener.onAdClicked();
            }
        }

        @Override
        public void onFailedToLoadBannerAd(int errorCode, String errorDescription) {
            if (mBannerListener != null) {
                // Map Zapr error codes to AdMob error codes
                switch (errorCode) {
                    // Zapr codes fold into four AdMob codes: 1001 to no fill, 1002 and 1003 to
                    // network error, 1004 and 1009 to invalid request, and every other code,
                    // listed or not, to internal error. For example, 1003 reports
                    // ERROR_CODE_NETWORK_ERROR and 1010 reports ERROR_CODE_INTERNAL_ERROR.
                    case 1001:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    case 1002:
                    case 1003:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;
                    case 1004:
                    case 1009:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;
                    case 1005:
                    case 1006:
                    case 1007:
                    case 1011:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                    default:
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        // The reference is cleared after destroy, so a repeated onDestroy does nothing.
        if (mZaprBannerAd != null) {
            mZaprBannerAd.destroy();
            mZaprBannerAd = null;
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
