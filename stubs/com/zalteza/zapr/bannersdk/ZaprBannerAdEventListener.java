// Stand-in for the Zapr SDK's banner listener, which is not available here.
package com.zalteza.zapr.bannersdk;

public interface ZaprBannerAdEventListener {
    void onBannerAdLoaded();

    void onBannerAdClicked();

    void onFailedToLoadBannerAd(int errorCode, String errorDescription);
}
