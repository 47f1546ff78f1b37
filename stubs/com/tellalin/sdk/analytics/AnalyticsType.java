// Stand-in for the ads SDK's analytics kinds, which are not available here.
package com.tellalin.sdk.analytics;

public enum AnalyticsType {
    NONE, GOOGLE_ANALYTICS, MIXPANEL, FLURRY
}
