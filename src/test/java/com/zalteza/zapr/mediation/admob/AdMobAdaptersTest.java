/*
 * Tests BannerAdapter and InterstitialAdAdapter as AdMob custom events, then inspects the
 * ZaprBannerAd or ZaprInterstitialAd each adapter built, read from the static last field. The JSON
 * parameter supplies the ad unit, server URL, log level and two flags, while the
 * MediationAdRequest supplies test mode, birthday and gender. Listener callbacks append to
 * reported in arrival order, error codes as numbers and other events as words, so a test compares
 * the whole sequence at once. The xhdpi qualifier fixes the screen density at 2, which the banner
 * pixel sizes depend on.
 */
package com.zalteza.zapr.mediation.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.basesdk.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Does AdMob's part: it hands each custom event the JSON server parameter, the request and a
 * listener, which records what the adapter reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdMobAdaptersTest {

    /**
     * permissionRequest is the string "false" and useInAppBrowser is " FALSE ", padded and
     * upper-case; both must still read as false.
     */
    private static final String FULL = "{\"adUnitId\":\"unit-1\",\"adServerUrl\":\"http://localhost:8080\","
            + "\"logLevel\":\"debug\",\"permissionRequest\":\"false\",\"useInAppBrowser\":\" FALSE \"}";

    private Context context;
    /**
     * Filled by both listeners in call order and compared as a whole list.
     */
    private final List<Object> reported = new ArrayList<Object>();
    /**
     * Set only by the banner listener's onAdLoaded, which adds nothing to reported.
     */
    private View loadedView;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // last is static, so it is reset to let tests that expect no ad check for null.
        ZaprBannerAd.last = null;
        ZaprInterstitialAd.last = null;
    }

    @Test
    public void bannerRequestConfiguresAndLoadsZaprBanner() {
        // Month 5 counts from 0, so the birthday is 1 June 1990, giving yob 1990; GENDER_MALE
        // becomes "M" and isTesting turns test mode on.
        new BannerAdapter().requestBannerAd(context, bannerListener(), FULL, new AdSize(320, 50),
                request(true, new GregorianCalendar(1990, 5, 1).getTime(), MediationAdRequest.GENDER_MALE), null);
        ZaprBannerAd banner = ZaprBannerAd.last;
        assertEquals("unit-1", banner.adUnitId);
        assertEquals("http://localhost:8080", banner.adServerUrl);
        // logLevel sets the static Log.logLevel rather than a field of the banner.
        assertEquals(Log.LOG_LEVEL.debug, Log.logLevel);
        assertTrue(banner.testModeEnabled);
        assertEquals(1990, banner.userInfo.yob);
        assertEquals("M", banner.userInfo.gender);
        assertFalse(banner.requestForPermissionsEnabled);
        assertFalse(banner.useInAppBrowser);
        assertEquals(1, banner.loads);
        // The single load in this run ends with error code 3 reported to the listener.
        assertEquals(Arrays.<Object>asList(3), reported);
    }

    @Test
    public void bannerRequestDefaults() {
        // A missing adServerUrl stays null, the unknown level "loud" gives none, a null birthday
        // gives yob 0, and absent flags default to true.
        new BannerAdapter().requestBannerAd(context, bannerListener(), "{\"adUnitId\":\"unit-2\",\"logLevel\":\"loud\"}",
                new AdSize(320, 50), request(false, null, MediationAdRequest.GENDER_FEMALE), null);
        ZaprBannerAd banner = ZaprBannerAd.last;
        assertNull(banner.adServerUrl);
        assertEquals(Log.LOG_LEVEL.none, Log.logLevel);
        assertEquals(0, banner.userInfo.yob);
        assertEquals("F", banner.userInfo.gender);
        assertTrue(banner.requestForPermissionsEnabled && banner.useInAppBrowser);
        assertEquals(1, banner.loads);
    }

    @Test
    public void bannerRequestWithoutAdUnitFailsOnce() {
        // An empty parameter and JSON without adUnitId each report 0 once, and no banner is built.
        new BannerAdapter().requestBannerAd(context, bannerListener(), "", new AdSize(320, 50), request(false, null, 0), null);
        new BannerAdapter().requestBannerAd(context, bannerListener(), "{\"logLevel\":\"debug\"}", new AdSize(320, 50),
                request(false, null, 0), null);
        assertEquals(Arrays.<Object>asList(0, 0), reported);
        assertNull(ZaprBannerAd.last);
    }

    @Test
    public void zaprBannerEventsReachAdMob() {
        BannerAdapter adapter = new BannerAdapter();
        adapter.requestBannerAd(context, bannerListener(), FULL, new AdSize(320, 50), request(false, null, 0), null);
        ZaprBannerAd banner = ZaprBannerAd.last;
        reported.clear();

        // On load the banner is sized from AdSize in pixels: 320 by 50 at density 2 gives 640 by
        // 100.
        banner.listener.onBannerAdLoaded();
        assertSame(banner, loadedView);
        assertEquals(640, banner.getLayoutParams().width);
        assertEquals(100, banner.getLayoutParams().height);
        banner.listener.onBannerAdClicked();
        // Codes map as 1001 to 3, 1002 and 1003 to 2, 1004 and 1009 to 1, and 1005 and the
        // unlisted 1234 to 0.
        for (int code : new int[]{1001, 1002, 1003, 1004, 1009, 1005, 1234}) {
            banner.listener.onFailedToLoadBannerAd(code, "error");
        }
        assertEquals(Arrays.<Object>asList("clicked", 3, 2, 2, 1, 1, 0, 0), reported);

        // The second onDestroy must not destroy the banner again.
        adapter.onDestroy();
        adapter.onDestroy();
        assertEquals(1, banner.destroys);
    }

    @Test
    public void interstitialRequestLoadsAndEventsReachAdMob() {
        InterstitialAdAdapter adapter = new InterstitialAdAdapter();
        // Called before any request, so there is no ad to show; the later show count of 1 comes
        // only from the call after loading.
        adapter.showInterstitial();
        adapter.requestInterstitialAd(context, interstitialListener(), FULL,
                request(true, null, MediationAdRequest.GENDER_FEMALE), null);
        ZaprInterstitialAd ad = ZaprInterstitialAd.last;
        assertEquals("unit-1", ad.adUnitId);
        assertEquals("http://localhost:8080", ad.adServerUrl);
        assertTrue(ad.testModeEnabled);
        assertEquals("F", ad.userInfo.gender);
        assertFalse(ad.requestForPermissionsEnabled || ad.useInAppBrowser);
        assertEquals(1, ad.loads);

        ad.listener.onInterstitialAdLoaded();
        ad.listener.onInterstitialAdShown();
        ad.listener.onInterstitialAdClicked();
        ad.listener.onInterstitialAdClosed();
        // Interstitial codes map as 1003 to 2, 1009 to 1 and 1011 to 0.
        ad.listener.onFailedToLoadInterstitialAd(1003, "error");
        ad.listener.onFailedToLoadInterstitialAd(1009, "error");
        ad.listener.onFailedToLoadInterstitialAd(1011, "error");
        assertEquals(Arrays.<Object>asList(3, "loaded", "opened", "clicked", "closed", 2, 1, 0), reported);

        adapter.showInterstitial();
        assertEquals(1, ad.shows);
        adapter.onDestroy();
        assertEquals(1, ad.destroys);
    }

    @Test
    public void interstitialRequestWithoutAdUnitFailsOnce() {
        new InterstitialAdAdapter().requestInterstitialAd(context, interstitialListener(), null, request(false, null, 0), null);
        assertEquals(Arrays.<Object>asList(0), reported);
        assertNull(ZaprInterstitialAd.last);
    }

    /**
     * Answers each request query with the fixed values given, so one helper covers testing,
     * birthday and gender cases.
     */
    private static MediationAdRequest request(final boolean testing, final Date birthday, final int gender) {
        return new MediationAdRequest() {
            public boolean isTesting() {
                return testing;
            }

            public Date getBirthday() {
                return birthday;
            }

            public int getGender() {
                return gender;
            }
        };
    }

    private CustomEventBannerListener bannerListener() {
        return new CustomEventBannerListener() {
            public void onAdLoaded(View view) {
                loadedView = view;
            }

            public void onAdFailedToLoad(int errorCode) {
                reported.add(errorCode);
            }

            public void onAdClicked() {
                reported.add("clicked");
            }
        };
    }

    private CustomEventInterstitialListener interstitialListener() {
        return new CustomEventInterstitialListener() {
            public void onAdLoaded() {
                reported.add("loaded");
            }

            public void onAdFailedToLoad(int errorCode) {
                reported.add(errorCode);
            }

            public void onAdOpened() {
                reported.add("opened");
            }

            public void onAdClicked() {
                reported.add("clicked");
            }

            public void onAdClosed() {
                reported.add("closed");
            }
        };
    }
}
