// Stand-in for the interstitial ad: there is no ad SDK here, so the request is only logged.
package com.syritec.tongbu.utils;

import android.app.Activity;
import android.util.Log;

public class NewInteractionExpressUtils {

    public static void showExpressAdByDay(Activity activity, boolean always) {
        Log.i("NewInteractionExpress", "interstitial ad requested by " + activity.getClass().getSimpleName());
    }
}
