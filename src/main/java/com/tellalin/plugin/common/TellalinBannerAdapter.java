package com.tellalin.plugin.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellalin.TellalinAds;
import com.tellalin.sdk.debugging.Logger;

import org.json.JSONObject;

/**
 * Places the banner container on the activity's content and hands it to the SDK's banner. One
 * banner is shown at a time.
 */
final class TellalinBannerAdapter {

    private static FrameLayout bannerContainer;

    /**
     * param is the screen name; the banner sits at the bottom of the screen.
     */
    static void loadBanner(final String param, final Activity activity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        showBanner(param, params, activity);
    }

    /**
     * param is JSON with the screen name and the banner's x, y, width and height in pixels.
     */
    static void loadBannerWithRect(final String param, final Activity activity) {
        try {
            JSONObject jObj = new JSONObject(param);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(jObj.getInt("width"), jObj.getInt("height"));
            params.leftMargin = jObj.getInt("x");
            params.topMargin = jObj.getInt("y");
            showBanner(jObj.getString("screenName"), params, activity);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    static void destroyBanner(final Activity activity) {
        TellalinAdsAdapter.runOnUiHelper(new TellalinAdsAdapter.IUIHelperFunction() {
            @Override
            public void execute() {
                if (bannerContainer != null) {
                    TellalinAds.Banner.destroyBanner(bannerContainer);
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                    bannerContainer = null;
                }
            }
        }, activity);
    }

    private static void showBanner(final String screenName, final FrameLayout.LayoutParams params, final Activity activity) {
        TellalinAdsAdapter.runOnUiHelper(new TellalinAdsAdapter.IUIHelperFunction() {
            @Override
            public void execute() {
                if (bannerContainer != null) {
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                }
                bannerContainer = new FrameLayout(activity);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerContainer, params);
                TellalinAds.Banner.loadBanner(activity, screenName, bannerContainer);
            }
        }, activity);
    }
}
