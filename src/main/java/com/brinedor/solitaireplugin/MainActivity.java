/*
 * Plugin entry screen. It logs a launch, pulses the install button, and on later launches may open
 * the ad screen. An install tap hands the theme to the target app by broadcast, launching that app
 * first when it is not ready, or opens the market when the target's version is too low. Other taps
 * close or follow the inline ad. Flurry sessions span onStart to onStop.
 */
package com.brinedor.solitaireplugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.PluginDataBuilder;
import unnamed.AppManager;
import unnamed.Analytics;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private View waitingView = null;
    /**
     * Shared analytics parameters, filled once in onCreate with the plugin and target package ids
     * and reused by the install-path events.
     */
    private Map<String, String> params = new HashMap<>();
    private View adContainer;
    private int targetVersion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences appData = getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // The flag is read before being overwritten with false, so only the first launch sees
        // true; commit writes synchronously.
        boolean isFirstLaunch = appData.getBoolean("isFirstLaunch", true);
        appData.edit().putBoolean("isFirstLaunch", false).commit();

        waitingView = findViewById(R.id.waiting_view);
        waitingView.setVisibility(View.GONE);

        params.put("plugin", BuildConfig.APPLICATION_ID);
        params.put("target_app", BuildConfig.TARGET_APP);
        Analytics.logEventWithParams("启动插件", params);

        final View button = findViewById(R.id.button);
        // This is the same alternating breath-in/breath-out loop as on the ad screen, driven on
        // the install button.
        final Animation breathIn = AnimationUtils.loadAnimation(this, R.anim.breath_in);
        final Animation breathOut = AnimationUtils.loadAnimation(this, R.anim.breath_out);
        breathIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.startAnimation(breathOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        breathOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.startAnimation(breathIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        button.startAnimation(breathIn);

        adContainer = findViewById(R.id.part_ad);

        targetVersion = AppManager.getVersionCode(this, BuildConfig.TARGET_APP);
        // The ad is skipped on the first launch and when the target's version is below
        // TARGET_APP_MIN_VER. showAdIfMissing then also skips it when the advertised app is
        // installed, and the event is logged only when the screen opened.
        if (targetVersion >= BuildConfig.TARGET_APP_MIN_VER && !isFirstLaunch) {
            if (AppAdActivity.showAdIfMissing(this)) {
                Analytics.logEvent("展示推广广告", "plugin", BuildConfig.APPLICATION_ID);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_install) {
            // onResume hides this again, so returning from the target app or the market clears it.
            waitingView.setVisibility(View.VISIBLE);

            targetVersion = AppManager.getVersionCode(this, BuildConfig.TARGET_APP);
            if (targetVersion >= BuildConfig.TARGET_APP_MIN_VER) {
                Analytics.logEventWithParams("启动主应用", params);
                if (AppManager.isAppReady(this, BuildConfig.TARGET_APP)) {
                    sendApplyBroadcast();
                } else {
                    // The Handler binds to the main thread; the broadcast goes out 1000 ms after
                    // the launch request, whether or not the target has become ready.
                    AppManager.requestLaunch(BuildConfig.TARGET_APP, this);

                    // Send the theme after a short delay once the launch was requested
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendApplyBroadcast();
                        }
                    }, 1000);
                }
            } else {
                // A negative version code logs one event, and a code from 0 up to
                // TARGET_APP_MIN_VER minus one logs the other. Both then open the target's market
                // page with this flavor's referrer.
                if (targetVersion < 0) {
                    Analytics.logEventWithParams("主应用未安装", params);
                } else {
                    Analytics.logEventWithParams("主应用版本过低", params);
                }
                AppManager.openMarket(this, BuildConfig.TARGET_APP + "&referrer=utm_source%3D" + BuildConfig.Flavor_name);

                Analytics.logEventWithParams("进入应用市场", params);
            }

        } else if (v.getId() == R.id.ad_btn_close) {
            adContainer.setVisibility(View.GONE);
            Analytics.logEvent("关闭推广广告", "plugin", BuildConfig.APPLICATION_ID);

        } else {
            // Any other clicked view counts as the inline ad: it opens the advertised app's market
            // page and hides the container.
            AppManager.openMarket(this, BuildConfig.AD_APP + "&referrer=utm_source%3D" + BuildConfig.AD_Flavor_name);

            Analytics.logEvent("点击推广广告", "plugin", BuildConfig.APPLICATION_ID);
            adContainer.setVisibility(View.GONE);
        }
    }

    private void sendApplyBroadcast() {
        // An implicit broadcast with the host's apply action, carrying the JSON from
        // PluginDataBuilder and this plugin's package name.
        Intent intent = new Intent();
        intent.putExtra("plugin_data", PluginDataBuilder.buildPluginJson(this));
        intent.putExtra("packageName", getPackageName());
        intent.setAction("com.examplecorp.solitaire.plugin_apply");
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, BuildConfig.FLURRY_ID);
    }

    @Override
    protected void onResume() {
        waitingView.setVisibility(View.GONE);
        super.onResume();

        FlurryAgent.onPageView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
