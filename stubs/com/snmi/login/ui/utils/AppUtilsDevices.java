// Stand-in for the maker's sign-in library, which is not served: the device id and the expiry
// checks on the server's "yyyy-MM-dd HH:mm:ss" dates.
package com.snmi.login.ui.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtilsDevices {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True when the date is already past; false when it can't be read. */
    public static boolean DateTimeSP(String date) {
        Date time = parse(date);
        return time != null && time.before(new Date());
    }

    /** True when the date lies more than ten years ahead, i.e. a lifetime VIP. */
    public static boolean DateTimeSPYear(String date) {
        Calendar tenYears = Calendar.getInstance();
        tenYears.add(Calendar.YEAR, 10);
        Date time = parse(date);
        return time != null && time.after(tenYears.getTime());
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
