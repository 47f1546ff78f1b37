// Stand-in for AdMob's interstitial custom event listener, which AdMob hands in on a device.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
