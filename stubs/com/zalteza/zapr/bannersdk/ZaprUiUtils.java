// Stand-in for the Zapr SDK's UI helper, which is not available here; it only counts its calls.
package com.zalteza.zapr.bannersdk;

import android.content.Context;

public class ZaprUiUtils {
    public static int updates;

    public void updateUi(Context context) {
        updates++;
    }
}
