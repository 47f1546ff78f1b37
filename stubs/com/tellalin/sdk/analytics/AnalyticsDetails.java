// Stand-in for the ads SDK's analytics settings, which are not available here.
package com.tellalin.sdk.analytics;

public class AnalyticsDetails {
    public AnalyticsType selectedAnalyticsType;
    public String googleAnalyticsID, mixPanelProjectToken, flurryApplicationKey;

    public void setSelectedAnalyticsType(AnalyticsType type) {
        selectedAnalyticsType = type;
    }

    public void setGoogleAnalyticsID(String id) {
        googleAnalyticsID = id;
    }

    public void setMixPanelProjectToken(String token) {
        mixPanelProjectToken = token;
    }

    public void setFlurryApplicationKey(String key) {
        flurryApplicationKey = key;
    }
}
