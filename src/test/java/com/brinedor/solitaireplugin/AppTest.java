/*
 * Robolectric tests drive MainActivity and AppAdActivity against a fake package manager, activity
 * manager and main looper. They then read three outputs: FlurryAgent lines in the Android log,
 * activities started on the application, and broadcasts sent from it. Helpers install fake
 * packages at a chosen version code, launch the app through its launcher intent and read those
 * outputs. Each read of the next started activity removes it from the queue, so starts are checked
 * in the order they happened. Host version 47 passes the checks that version 46 fails.
 */
package com.brinedor.solitaireplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.PluginDataBuilder;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * All helpers read from this application's shadows, which hold the fake packages, the started
     * activities and the sent broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The two pulse animations start each other, so frames run only as the clock moves. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The second test calls this again for the same host name to move it from version 46 to 47.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the app as a launcher does, through its launch intent. */
    private ActivityController<MainActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /**
     * Passes when any FlurryAgent log line of this test contains the text anywhere, so it proves
     * neither the order of events nor how often one was logged.
     */
    private static void assertLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.contains(text)) {
                return;
            }
        }
        throw new AssertionError("not logged: " + text);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStore(String id, String referrer) {
        // The expected store URI holds the id, then a referrer of utm_source= plus the name, with
        // the equals sign percent-encoded as %3D.
        assertEquals("market://details?id=" + id + "&referrer=utm_source%3D" + referrer, nextStarted().getDataString());
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void startLogsPulsesAndShowsTheAdScreenOnLaterLaunches() {
        // Version 47 is a host version the app accepts; the other tests show that 46 is refused.
        install(BuildConfig.TARGET_APP, 47);
        ActivityController<MainActivity> first = launch();
        assertEquals(View.GONE, first.get().findViewById(R.id.waiting_view).getVisibility());
        assertNotNull(first.get().findViewById(R.id.button).getAnimation());
        assertLogged("启动插件 {plugin=" + BuildConfig.APPLICATION_ID + ", target_app=" + BuildConfig.TARGET_APP + "}");
        assertLogged("onStartSession " + BuildConfig.FLURRY_ID);
        assertLogged("onPageView");
        // Pausing and stopping ends the analytics session, and the first launch started no other
        // activity.
        first.pause().stop();
        assertLogged("onEndSession");
        assertNull(nextStarted());

        // Only a later launch starts the ad screen and logs the ad-shown event.
        launch();
        assertLogged("展示推广广告");
        assertEquals(AppAdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void adScreenIsSkippedForAnOldHostOrAnInstalledAdApp() {
        install(BuildConfig.TARGET_APP, 46);
        // With host 46, even a second launch starts nothing.
        launch();
        launch();
        assertNull(nextStarted());
        install(BuildConfig.TARGET_APP, 47);
        // With an accepted host but the ad app installed, the third launch also starts nothing,
        // and the ad-shown event never appears in the log.
        install(BuildConfig.AD_APP, 1);
        launch();
        assertNull(nextStarted());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            assertFalse(item.msg.contains("展示推广广告"));
        }
    }

    @Test
    public void installClickSendsTheThemeAtOnceToARunningHost() {
        install(BuildConfig.TARGET_APP, 47);
        // A fake process named exactly like the host package makes the host count as running, so
        // the click broadcasts the theme at once instead of launching the host.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = BuildConfig.TARGET_APP;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        ActivityController<MainActivity> controller = launch();
        View waiting = controller.get().findViewById(R.id.waiting_view);
        controller.get().findViewById(R.id.btn_install).performClick();
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertLogged("启动主应用");
        // The first broadcast carries the same plugin JSON that PluginDataBuilder builds, plus
        // this app's id as packageName.
        Intent intent = broadcasts().get(0);
        assertEquals("com.examplecorp.solitaire.plugin_apply", intent.getAction());
        assertEquals(PluginDataBuilder.buildPluginJson(app), intent.getStringExtra("plugin_data"));
        assertEquals(BuildConfig.APPLICATION_ID, intent.getStringExtra("packageName"));
        // Pausing and resuming the activity hides the waiting view again.
        controller.pause().resume();
        assertEquals(View.GONE, waiting.getVisibility());
    }

    @Test
    public void installClickLaunchesAStoppedHostAndSendsTheThemeLater() {
        install(BuildConfig.TARGET_APP, 47);
        // A launcher activity registered for the host gives it a launch intent, and no running
        // process is faked, so the click starts the host instead of broadcasting.
        ComponentName host = new ComponentName(BuildConfig.TARGET_APP, BuildConfig.TARGET_APP + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(host);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(host, filter);
        MainActivity activity = launch().get();
        activity.findViewById(R.id.btn_install).performClick();
        assertEquals(host, nextStarted().getComponent());
        assertTrue(broadcasts().isEmpty());
        // After the main looper's clock moves 1000 ms, exactly one broadcast has been sent, so the
        // send is delayed but happens within that time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, broadcasts().size());
    }

    @Test
    public void installClickOpensTheStoreForAMissingOrOldHost() {
        // With no host installed, the click logs the missing-host and store events and opens the
        // host's store page with the Plugin_WildFlower referrer.
        launch().get().findViewById(R.id.btn_install).performClick();
        assertLogged("主应用未安装");
        assertLogged("进入应用市场");
        assertStore(BuildConfig.TARGET_APP, "Plugin_WildFlower");
        // Host 46 logs the version-too-low event instead, and neither case sends a broadcast.
        install(BuildConfig.TARGET_APP, 46);
        launch().get().findViewById(R.id.btn_install).performClick();
        assertLogged("主应用版本过低");
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void inPageAdOpensTheStoreOrCloses() {
        // The first child of the in-page ad area is the clickable ad; a click opens the ad app's
        // store page and hides the whole area.
        ViewGroup ad = launch().get().findViewById(R.id.part_ad);
        ad.getChildAt(0).performClick();
        assertStore(BuildConfig.AD_APP, BuildConfig.AD_Flavor_name);
        assertLogged("点击推广广告");
        assertEquals(View.GONE, ad.getVisibility());

        // A fresh launch shows the area again, so the close button is tested on a visible ad.
        ad = launch().get().findViewById(R.id.part_ad);
        ad.findViewById(R.id.ad_btn_close).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertLogged("关闭推广广告");
    }

    @Test
    public void adScreenPulsesOpensTheStoreAndCloses() {
        // The ad screen is built on its own here, not started from MainActivity.
        AppAdActivity activity = Robolectric.setupActivity(AppAdActivity.class);
        View action = activity.findViewById(R.id.ad_action);
        assertNotNull(action.getAnimation());
        action.performClick();
        assertStore(BuildConfig.AD_APP, BuildConfig.AD_Flavor_name);
        assertLogged("点击推广广告");
        ((ViewGroup) action.getParent()).getChildAt(1).performClick();
        // The action view's next sibling acts as the close control, and clicking it finishes the
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pluginJsonHoldsOneEntryWithTheTheme() {
        // Slashes appear as \/ because the JSON writer escapes them, localPath shows as null, and
        // type comes last, after the keys that newTheme writes.
        String cdn = "https:\\/\\/cdn.examplecorp.example\\/game\\/160WildFlower";
        assertEquals("[{\"packageName\":\"" + BuildConfig.APPLICATION_ID + "\",\"iconUrl\":\"" + cdn + "_icon.png\","
                + "\"theme\":{\"id\":160,\"order\":160,\"name\":\"WildFlower\",\"cardFaceId\":160,\"cardBackId\":153,"
                + "\"backgroundId\":160,\"backgroundUrl\":\"" + cdn + "_bg.png\",\"backgroundLandUrl\":\"" + cdn
                + "_bg_land.png\",\"zipUrl\":\"" + cdn + ".zip\",\"downloaded\":false,\"localPath\":null,\"type\":\"local\"},"
                + "\"version\":1}]", PluginDataBuilder.buildPluginJson(app));
    }
}
