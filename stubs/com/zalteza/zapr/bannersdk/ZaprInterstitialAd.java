// Stand-in for the Zapr SDK's interstitial ad, an ad service that is not available here. It keeps
// what it is handed in plain fields and has nothing to offer: every load fails with Zapr's no-fill
// code 1001.
package com.zalteza.zapr.bannersdk;

import android.content.Context;

import com.zalteza.zapr.basesdk.model.UserInfo;

public class ZaprInterstitialAd {
    public static final int NO_FILL = 1001;
    /** The interstitial created last. */
    public static ZaprInterstitialAd last;

    public String adUnitId, adServerUrl;
    public ZaprInterstitialAdEventListener listener;
    public boolean testModeEnabled, requestForPermissionsEnabled, useInAppBrowser;
    public UserInfo userInfo;
    public int loads, shows, destroys;

    public ZaprInterstitialAd(Context context) {
        last = this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdServerUrl(String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }

    public void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setTestModeEnabled(boolean enabled) {
        testModeEnabled = enabled;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
        requestForPermissionsEnabled = enabled;
    }

    public void setUseInAppBrowser(boolean use) {
        useInAppBrowser = use;
    }

    public void loadInterstitialAd() {
        loads++;
        if (listener != null) listener.onFailedToLoadInterstitialAd(NO_FILL, "No fill");
    }

    public void showInterstitialAd() {
        shows++;
    }

    public void destroy() {
        destroys++;
    }
}
