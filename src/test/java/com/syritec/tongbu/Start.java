/*
 * Launches the activity the manifest marks as launcher against a local MockWebServer, waits for
 * its first request, and prints the resulting screen as text.
 */
package com.syritec.tongbu;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/** Starts the app as a launcher does and prints its first screen; its servers are local. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MockWebServer server = Support.server();
        SPStaticUtils.put("broadcast_ip", "127.0.0.2");
        // The activity is looked up from the package's launch intent rather than named, so the
        // test follows the manifest's launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.syritec.tongbu");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The dispatcher's queue is empty and fail-fast, so that one request gets an error answer
        // instead of leaving the wait to time out.
        Support.waitFor(() -> server.getRequestCount() == 1);
        System.out.println(Support.screen(activity));
        server.shutdown();
    }
}
