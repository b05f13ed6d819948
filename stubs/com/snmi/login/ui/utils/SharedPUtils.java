// Stand-in for the maker's sign-in library, which is not served: the login and VIP state kept in
// SharedPreferences.
package com.snmi.login.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.snmi.login.ui.bean.UserBean;

public class SharedPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getUserSuccess(Context context) {
        return sp(context).getBoolean("userSuccess", false);
    }

    public static void setUserSuccess(Context context, boolean success) {
        putBoolean(context, "userSuccess", success);
    }

    /** The logged-in user, stored as JSON under "userLogin"; null when there is none. */
    public static UserBean.User getUserLogin(Context context) {
        return GsonUtils.fromJson(getString(context, "userLogin"), UserBean.User.class);
    }

    public static boolean getIsVip(Context context) {
        return sp(context).getBoolean("isVip", false);
    }

    public static void setIsVip(Context context, boolean vip) {
        putBoolean(context, "isVip", vip);
    }

    public static void setIsVipLife(Context context, boolean vipLife) {
        putBoolean(context, "isVipLife", vipLife);
    }

    public static void setVipExpire(Context context, String expire) {
        putString(context, "vipExpire", expire);
    }

    public static String getVipName(Context context) {
        return getString(context, "vipName");
    }

    public static void setVipName(Context context, String name) {
        putString(context, "vipName", name);
    }
}
