// Stand-in for the Zapr SDK's banner view, an ad service that is not available here. It keeps
// what it is handed in plain fields and has nothing to offer: every load fails with Zapr's no-fill
// code 1001.
package com.zalteza.zapr.bannersdk;

import android.content.Context;
import android.view.View;

import com.zalteza.zapr.basesdk.model.UserInfo;

public class ZaprBannerAd extends View {
    public static final int NO_FILL = 1001;
    /** The banner created last. */
    public static ZaprBannerAd last;

    public String adUnitId, adServerUrl;
    public ZaprBannerAdEventListener listener;
    public boolean testModeEnabled, requestForPermissionsEnabled, useInAppBrowser;
    public UserInfo userInfo;
    public int loads, destroys;

    public ZaprBannerAd(Context context) {
        super(context);
        last = this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdServerUrl(String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }

    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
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

    public void loadAd() {
        loads++;
        if (listener != null) listener.onFailedToLoadBannerAd(NO_FILL, "No fill");
    }

    public void destroy() {
        destroys++;
    }
}
