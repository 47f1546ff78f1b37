// Stand-in for AdMob's mediation request, which AdMob hands to a custom event on a device.
package com.google.android.gms.ads.mediation;

import java.util.Date;

public interface MediationAdRequest {
    int GENDER_UNKNOWN = 0;
    int GENDER_MALE = 1;
    int GENDER_FEMALE = 2;

    boolean isTesting();

    Date getBirthday();

    int getGender();
}
