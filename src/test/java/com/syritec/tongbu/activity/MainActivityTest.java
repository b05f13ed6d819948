/*
 * Robolectric tests of MainActivity. Each test builds the activity against a local MockWebServer
 * and waits until its network calls finish. It then checks the screen text, the tab icons, the
 * stored sign-in and VIP preferences, the logged ad requests or the next started activity. Tests
 * queue answers with enqueue before start() and read what the app sent with takeRequest
 * afterwards. Preferences persist across starts within one test, so a later start sees the state
 * an earlier one left.
 */
package com.syritec.tongbu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.Utils;
import com.snmi.login.ui.utils.SharedPUtils;
import com.syritec.tongbu.R;
import com.syritec.tongbu.Support;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same "login" file SharedPUtils uses, read directly for keys it has no getter for, such
     * as vipExpire and isVipLife.
     */
    private final SharedPreferences login = app.getSharedPreferences("login", 0);
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // utilcode keeps the first test's application; isOpenAd reads the VIP flag through it.
        Utils.init(app);
        server = Support.server();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the app and waits until its sign-in call, if any, is answered on the main thread. */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for zero running calls rather than a request count also covers starts that make
        // no call; waitFor idles the main looper once more after, so posted callbacks have run.
        Support.waitFor(() -> Support.client.dispatcher().runningCallsCount() == 0);
        return activity;
    }

    /**
     * Returns the screen after the click, with the main looper idled by screen, so a fragment
     * switch made by the click is already visible.
     */
    private static String click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return Support.screen(activity);
    }

    private static void assertIcons(MainActivity activity, int home, int mine) {
        // getCreatedFromResId gives the mipmap the drawable was loaded from, so the icons are
        // compared by resource id, not by pixels.
        assertEquals(home, shadowOf(((ImageView) activity.findViewById(R.id.iv_tab_home)).getDrawable()).getCreatedFromResId());
        assertEquals(mine, shadowOf(((ImageView) activity.findViewById(R.id.iv_tab_mine)).getDrawable()).getCreatedFromResId());
    }

    private static String started(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls see successive
        // starts; if none was started it gives null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachTabShowsItsFragmentAndFillsOnlyItsIcon() throws Exception {
        MainActivity activity = start();
        assertIcons(activity, R.mipmap.main_home_fill, R.mipmap.main_mine);
        String mine = click(activity, R.id.ll_tab_mine);
        // tv_vip exists only in the mine fragment and tv_count only in home, so their presence
        // tells which fragment is shown.
        assertTrue(mine.contains("tv_vip") && !mine.contains("tv_count"));
        assertIcons(activity, R.mipmap.main_home, R.mipmap.main_mine_fill);
        String home = click(activity, R.id.ll_tab_home);
        assertTrue(home.contains("tv_count") && !home.contains("tv_vip"));
        assertIcons(activity, R.mipmap.main_home_fill, R.mipmap.main_mine);
    }

    @Test
    public void registrationStoresTheTokenOnlyOnCode200() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"token\":\"t1\",\"userid\":\"u1\"}"));
        start();
        // start() already waited for the call to finish, so takeRequest returns at once.
        RecordedRequest request = server.takeRequest();
        String form = request.getBody().readUtf8();
        assertEquals("/user/DeviceRegist", request.getPath());
        assertTrue(form, form.contains("deviceId=a1b2c3d4") && form.contains("pkgname=com.syritec.tongbu"));
        assertEquals("t1", SharedPUtils.getString(app, "userOfflinetoken"));
        assertEquals("u1", SharedPUtils.getString(app, "userMemberId"));

        // commit writes synchronously, so the next start finds no token and registers again.
        login.edit().clear().commit();
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"token\":\"t2\",\"userid\":\"u2\"}"));
        start();
        // With the server down the call fails with an IOException and goes down the error path.
        server.shutdown();
        start();
        // getString gives "" for a missing key, so an empty concatenation proves that neither the
        // code-500 answer nor the failed call stored anything.
        assertEquals("", SharedPUtils.getString(app, "userOfflinetoken") + SharedPUtils.getString(app, "userMemberId"));
    }

    /**
     * Negative years give a past date; the format matches the one AppUtilsDevices parses.
     */
    private static String years(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    /** Starts the app with the server answering GetUserInfo with this detail, or an empty body. */
    private void userInfo(int tokenYears, int vipYears) throws Exception {
        // A tokenYears of 0 picks the empty body, which has no detail to read.
        server.enqueue(new MockResponse().setBody(tokenYears == 0 ? "" : "{\"detail\":{\"TokenExpired\":\"" + years(tokenYears)
                + "\",\"VIPExpired\":\"" + years(vipYears) + "\",\"VIPLevelName\":\"黄金会员\"}}"));
        start();
        assertEquals("/user/GetUserInfo?token=t1", server.takeRequest().getPath());
    }

    @Test
    public void userInfoUpdatesTheLoginAndVipState() throws Exception {
        SharedPUtils.putString(app, "userOfflinetoken", "t1");
        SharedPUtils.setIsVip(app, true);
        // A token expired a year ago clears userSuccess but leaves the VIP flag set above.
        userInfo(-1, -1);
        assertFalse(SharedPUtils.getUserSuccess(app));
        assertTrue(SharedPUtils.getIsVip(app));

        userInfo(1, 1);
        // Only the date part is compared, since the clock may pass a second between building the
        // answer and this check.
        assertEquals(years(1).substring(0, 10), login.getString("vipExpire", "").substring(0, 10));
        assertEquals("您已经是黄金会员", SharedPUtils.getVipName(app));
        assertFalse(login.getBoolean("isVipLife", false));
        // Eleven years ahead lies past the ten-year line of DateTimeSPYear, so isVipLife turns
        // true, while one year ahead left it false.
        userInfo(1, 11);
        assertTrue(login.getBoolean("isVipLife", false));
        // The empty body leaves both flags from the previous start as they were.
        userInfo(0, 0);
        assertTrue(SharedPUtils.getIsVip(app) && login.getBoolean("isVipLife", false));

        // A VIP date in the past clears both flags, the lifetime one included.
        userInfo(1, -1);
        assertFalse(SharedPUtils.getIsVip(app) || login.getBoolean("isVipLife", false));
    }

    @Test
    public void theInterstitialIsRequestedOnlyWhenNotVip() throws Exception {
        start();
        // The ad stub only logs under this tag; ShadowLog keeps logs for the whole test, so the
        // count staying 1 after the VIP start means that start requested no ad.
        assertEquals(1, ShadowLog.getLogsForTag("NewInteractionExpress").size());
        SharedPUtils.setIsVip(app, true);
        MainActivity activity = start();
        assertEquals(1, ShadowLog.getLogsForTag("NewInteractionExpress").size());

        // This activity is VIP, so isOpenAd follows is_open_ad; once VIP is off it returns true
        // even with is_open_ad false.
        assertFalse(activity.isOpenAd());
        SPStaticUtils.put("is_open_ad", true);
        assertTrue(activity.isOpenAd());
        SPStaticUtils.put("is_open_ad", false);
        SharedPUtils.setIsVip(app, false);
        assertTrue(activity.isOpenAd());
    }

    @Test
    public void homeCountsTheFilesOnceStorageIsGranted() throws Exception {
        // Ten bytes each, and f.apk belongs to none of the counted kinds, so the expected counts
        // are 2, 1, 1 and 1.
        for (String name : new String[]{"DCIM/a.jpg", "b.png", "c.mp4", "Music/d.mp3", "e.pdf", "f.apk"}) {
            Support.file(name, 10);
        }
        MainActivity activity = start();
        assertTrue(Support.screen(activity).contains("tv_count 需要存储权限\n"));
        // Granting answers the storage request the activity made at start, after which home counts
        // the files.
        Support.answer(activity, true);
        assertTrue(Support.screen(activity).contains("tv_count 图片 2\n视频 1\n音乐 1\n文档 1\n"));
    }

    @Test
    public void theTransferTabOpensDiscoveryOnceStorageIsGranted() throws Exception {
        MainActivity activity = start();
        // Denying the start-up request leaves storage ungranted, so the transfer click must ask
        // again.
        Support.answer(activity, false);
        // Drops the intents started so far, so the next one read is caused by the click.
        shadowOf(activity).clearNextStartedActivities();
        click(activity, R.id.ll_tab_transfer);
        // The platform permission dialog is started as an activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        Support.answer(activity, true);
        assertEquals(WiFiDirectActivity.class.getName(), started(activity));
        // A grant made through the transfer tab does not redo the home count, which still shows
        // the request text.
        assertTrue(Support.screen(activity).contains("tv_count 需要存储权限\n"));

        // With storage held, the click opens WiFiDirectActivity with no new request.
        click(activity, R.id.ll_tab_transfer);
        assertEquals(WiFiDirectActivity.class.getName(), started(activity));
    }

    @Test
    public void mineShowsTheVipStateAndVersionAndOpensTheHistory() throws Exception {
        MainActivity activity = start();
        assertTrue(click(activity, R.id.ll_tab_mine).contains("tv_vip 您还不是会员\ntv_version 版本 1.0\n"));
        SharedPUtils.setIsVip(app, true);
        SharedPUtils.setVipName(app, "您已经是黄金会员");
        // Leaving mine and coming back makes the fragment read the VIP state and name anew.
        click(activity, R.id.ll_tab_home);
        assertTrue(click(activity, R.id.ll_tab_mine).contains("tv_vip 您已经是黄金会员\n"));
        click(activity, R.id.ll_record);
        assertEquals(ShareRecordActivity.class.getName(), started(activity));
    }
}
