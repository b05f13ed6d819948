// Stand-in for the maker's analytics, which is not served: each event is only logged.
package com.snmi.baselibrary.utils;

import android.util.Log;

public class ApiUtils {

    public static void report(String event) {
        Log.i("ApiUtils", "report " + event);
    }
}
