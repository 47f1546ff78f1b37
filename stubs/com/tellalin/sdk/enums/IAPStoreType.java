// Stand-in for the ads SDK's app-store kinds, which are not available here.
package com.tellalin.sdk.enums;

public enum IAPStoreType {
    GOOGLE, AMAZON
}
