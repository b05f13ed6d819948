/*
 * Runs the two-tab main screen and sets up the user session when the screen starts. initView
 * builds the home and mine fragments and hands them to FragmentTabAdapter, which swaps them in
 * fl_layout. bindView repaints the tab icons whenever the tab changes. Session setup reads the
 * stored login state: it registers the device anonymously, reuses a stored offline token, or takes
 * the logged-in user id, and a stored token leads to getUserinfo, which rewrites the stored VIP
 * and login flags. Opening the transfer screen and loading home data both pass a storage
 * permission check, and onRequestPermissionsResult tells the two requests apart by their codes.
 */
package com.syritec.tongbu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.FragmentTabAdapter;
import com.syritec.tongbu.base.BaseActivity;
import com.syritec.tongbu.fragment.HomeFragment;
import com.syritec.tongbu.fragment.MineFragment;
import com.syritec.tongbu.utils.NewInteractionExpressUtils;
import com.snmi.baselibrary.activity.SmBaseActivity;
import com.snmi.login.ui.bean.UserAnonyMousBean;
import com.snmi.login.ui.bean.UserBean;
import com.snmi.login.ui.bean.UserInfoBean;
import com.snmi.login.ui.utils.AppUtilsDevices;
import com.snmi.login.ui.utils.SharedPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements SmBaseActivity {
    private Context mContext = this;
    @BindView(R.id.iv_tab_home)
    ImageView ivTabHome;
    @BindView(R.id.iv_tab_mine)
    ImageView ivTabMine;
    private FragmentTabAdapter tabAdapter;
    private List<Fragment> fragments;
    private HomeFragment homeFragment;
    /**
     * Code 200 is sent by getPermissions and code 201 by goWifiDirect; they must stay different so
     * one grant does not trigger the other action.
     */
    private int requestPermissionCode = 200;
    private int transferPermissionCode = 201;
    /**
     * Storage write access is the only permission asked for. Both request paths pass this same
     * array, and the result handler looks only at grantResults[0].
     */
    private static String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * userToken is set only from storage or from a registration reply. A logged-in user sets only
     * userId, so userToken stays null on that path.
     */
    private UserBean.User mUser;
    private String userToken;
    private String userId;

    @Override
    public void initView() {
        // The position in the list is the tab index: 0 is home and 1 is mine, which matches
        // onClicked and OnTabChanged.
        homeFragment = new HomeFragment();
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(new MineFragment());
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.fl_layout);

        // Only non-VIP users reach the express ad helper; VIP users skip it.
        if (!SharedPUtils.getIsVip(mContext)){
            NewInteractionExpressUtils.showExpressAdByDay(this,false);
        }

        // There are three cases. With no logged-in user and no stored offline token, the device
        // registers anonymously. With no logged-in user but a stored token, the stored token and
        // member id are reused. With a logged-in user, only its user id is taken from the stored
        // login.
        if (!SharedPUtils.getUserSuccess(this)){
            if(TextUtils.isEmpty(SharedPUtils.getString(this,"userOfflinetoken"))) {
                userAnonyMousLogins();
            }else {
                userToken = SharedPUtils.getString(this,"userOfflinetoken");
                userId = SharedPUtils.getString(this,"userMemberId");
            }
        }else{
            mUser=SharedPUtils.getUserLogin(this);
            if(mUser!=null) {
                userId=mUser.getUserid();
            }
        }

        // userAnonyMousLogins sets userToken only in its asynchronous callback, so on a first
        // registration this check sees null and no user info is fetched during this start.
        if (userToken!=null&&!userToken.equals("")){
            getUserinfo(userToken);
        }
    }

    @Override
    public void bindView() {
        // Each change first resets both icons to the plain images and then fills the selected one.
        // So exactly one icon is filled for index 0 or 1, and none for any other index.
        tabAdapter.setOnTabChangeListener(new FragmentTabAdapter.OnTabChangeListener() {
            @Override
            public void OnTabChanged (int index) {
                ivTabHome.setImageResource(R.mipmap.main_home);
                ivTabMine.setImageResource(R.mipmap.main_mine);
                switch (index) {
                    case 0:
                        ivTabHome.setImageResource(R.mipmap.main_home_fill);
                        break;
                    case 1:
                        ivTabMine.setImageResource(R.mipmap.main_mine_fill);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Home and mine switch fragments in place. Transfer never changes the tab; it goes through the
     * permission check in goWifiDirect instead.
     */
    @OnClick({R.id.ll_tab_home, R.id.ll_tab_mine, R.id.ll_tab_transfer})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_home:
                tabAdapter.setCurrentFragment(0);
                break;
            case R.id.ll_tab_mine:
                tabAdapter.setCurrentFragment(1);
                break;
            case R.id.ll_tab_transfer:
                goWifiDirect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The transfer tab's request has its own code, so a grant there opens WiFiDirectActivity
        // and a grant of the home request loads home data.
        if (requestCode == requestPermissionCode) {
            // An empty grantResults, as on a cancelled request, counts as a denial. Nothing
            // happens on a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                homeFragment.getData();
            }
        } else if (requestCode == transferPermissionCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, WiFiDirectActivity.class));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void setAutoSizeEnable(boolean b) {
    }

    @Override
    public boolean isOpenAd() {
        // Ads are on when the stored is_open_ad flag is set or the user is not VIP. Only a VIP
        // user with the flag off gets false.
        return SPStaticUtils.getBoolean("is_open_ad")
                || !SharedPUtils.getIsVip(Utils.getApp());
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

    }

    @Override
    public String getName() {
        return "main";
    }

    /**
     * 启动传输模块
     */
    public void goWifiDirect() {
        // Runtime permissions exist only from Android 6 (M). Below that the screen opens at once.
        // On 6 and above, a missing grant triggers a request with transferPermissionCode, and the
        // launch waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this,WiFiDirectActivity.class));
            } else {
                requestPermissions(permissions, transferPermissionCode);
            }
        }else {
            startActivity(new Intent(this,WiFiDirectActivity.class));
        }
    }

    /**
     * 获取权限
     */
    public void getPermissions() {
        // This is the same check as goWifiDirect but uses requestPermissionCode. The result is
        // homeFragment.getData, called either now or after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission == PackageManager.PERMISSION_GRANTED) {
                homeFragment.getData();
            } else {
                requestPermissions(permissions, requestPermissionCode);
            }
        }else {
            homeFragment.getData();
        }
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        // Returns the Wi-Fi MAC address with the colons removed, so aa:bb:cc:dd:ee:ff becomes
        // aabbccddeeff. Returns an empty string when the system gives null.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        if(macAddress==null) {
            return "";
        }
        macAddress = macAddress.replace(":", "");
        return macAddress;
    }

    /**
     * 通过Intent安装apk文件
     */
    public static void installApk(Context context,File file){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("application/vnd.android.package-archive");
        // setDataAndType replaces the type set just above, so this call supplies both the data and
        // the type.
        intent.setDataAndType(apkUri(context, file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the installer.
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read a content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * From Android 7 the installer only takes a content Uri, served by the app's FileProvider.
     */
    private static Uri apkUri(Context context, File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared for this app. FileProvider also rejects files outside its configured paths.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * Returns this package's versionName, or "0" when the package manager cannot find the package.
     */
    public static String getAppVersion(Context context){
        String versionName="0";
        try {
            PackageInfo info=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName=info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 通过Intent安装apk文件
     */
    public static void installApk2(Context context,File file){
        // Builds and starts the same install intent as installApk.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("application/vnd.android.package-archive");
        intent.setDataAndType(apkUri(context, file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
    /**
     * 判断wifi是否连接
     */
    public static boolean isWifiConnected(Context context){
        // Queries only the TYPE_WIFI network and reports whether it is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(mWifi.isConnected()){
            return true;
        }else{
            return false;
        }
    }
    /**
     * 判断wifi是否连接
     */
    public static boolean isWifiConnected2(Context context){
        // Same check as isWifiConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(mWifi.isConnected()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns true for any phone type except PHONE_TYPE_NONE, so a device without a telephony
     * radio reports false.
     */
    public static boolean isPhone(Context context){
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int type = mTelephonyManager.getPhoneType();
        if(type == TelephonyManager.PHONE_TYPE_NONE){
            return false;
        }else{
            return true;
        }
    }
    /**
     * Registers the device with its Android id and package name. The request is asynchronous. The
     * fields and the stored userOfflinetoken and userMemberId are set only when the reply carries
     * code 200. Errors, empty bodies and other codes leave them unset, so the next start tries
     * again because the stored token is still empty.
     */
    public void userAnonyMousLogins(){

            Map<String, String> params=new HashMap<>();
            params.put("deviceId", AppUtilsDevices.getAndroidId(this));
            params.put("pkgname", AppUtils.getAppPackageName());

            OkHttpUtils.post()
                    .url("https://api.example/user/DeviceRegist")
                    .params(params)
                    .build().execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int i) {

                        }

                        @Override
                        public void onResponse(String str, int i) {
                            if(!TextUtils.isEmpty(str)){
                                UserAnonyMousBean userAnonyMousBean=GsonUtils.fromJson(str, UserAnonyMousBean.class);
                                if(null!=userAnonyMousBean&&userAnonyMousBean.getCode()==200){
                                    userToken= userAnonyMousBean.getToken();
                                    userId= userAnonyMousBean.getUserid();
                                    SharedPUtils.putString(MainActivity.this,"userOfflinetoken", userToken);
                                    SharedPUtils.putString(MainActivity.this,"userMemberId", userId);
                                }
                            }
                        }
                    });
    }

    /**
     * Checks token and VIP expiry from the server reply. When DateTimeSP returns true for the
     * token expiry, the stored login flag is cleared and the VIP flags are left alone. Otherwise,
     * DateTimeSP true for the VIP expiry clears VIP and lifetime VIP. A false result stores the
     * expiry, the VIP flag and the level name with a fixed prefix, and sets lifetime VIP only when
     * DateTimeSPYear holds; a false DateTimeSPYear leaves that flag as stored. An empty expiry
     * string, a missing detail or a failed request changes nothing.
     */
    public void getUserinfo(String userToken){
        OkHttpUtils.get()
                .url("https://api.example/user/GetUserInfo")
                .addParams("token", userToken)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String str, int i) {
                if(!TextUtils.isEmpty(str)){
                    Log.i("mrs", "GetUserInfo "+str);
                    UserInfoBean userinfoBean=GsonUtils.fromJson(str, UserInfoBean.class);
                    if(null!=userinfoBean&&null!=userinfoBean.getDetail()){
                        if(!TextUtils.isEmpty(userinfoBean.getDetail().getTokenExpired())) {
                            if (AppUtilsDevices.DateTimeSP(userinfoBean.getDetail().getTokenExpired())) {
                                SharedPUtils.setUserSuccess(MainActivity.this, false);
                            } else {
                                if(!TextUtils.isEmpty(userinfoBean.getDetail().getVIPExpired())) {
                                    if (AppUtilsDevices.DateTimeSP(userinfoBean.getDetail().getVIPExpired())) {
                                        SharedPUtils.setIsVip(MainActivity.this, false);
                                        SharedPUtils.setIsVipLife(MainActivity.this, false);
                                    } else {
                                        SharedPUtils.setVipExpire(MainActivity.this, userinfoBean.getDetail().getVIPExpired());
                                        SharedPUtils.setIsVip(MainActivity.this, true);
                                        SharedPUtils.setVipName(MainActivity.this, "您已经是" + userinfoBean.getDetail().getVIPLevelName());
                                        if (AppUtilsDevices.DateTimeSPYear(userinfoBean.getDetail().getVIPExpired())) {
                                            SharedPUtils.setIsVipLife(MainActivity.this, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
