package com.syritec.kuaichuan.utils;

import android.os.Build;

public class DeviceUtil {

    /** The phone's model, which other phones show as its name. */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
