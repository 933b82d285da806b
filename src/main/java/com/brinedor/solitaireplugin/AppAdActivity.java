/*
 * Promotes another app full screen. The ad's action view pulses in a loop, tapping it opens the
 * advertised app's market page and logs an event, and closing finishes the screen. showAdIfMissing
 * starts the screen only when the advertised package is absent and reports whether it did.
 */
package com.brinedor.solitaireplugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import unnamed.AppManager;
import unnamed.Analytics;

public class AppAdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_ad);

        final View adAction = findViewById(R.id.ad_action);
        // Each animation is loaded separately so it can carry its own listener; each one's end
        // starts the other, giving an endless in-and-out pulse.
        final Animation breathIn = AnimationUtils.loadAnimation(this, R.anim.breath_in);
        final Animation breathOut = AnimationUtils.loadAnimation(this, R.anim.breath_out);
        breathIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adAction.startAnimation(breathOut);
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
                adAction.startAnimation(breathIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both listeners are attached before this first start, so the loop does not stop after one
        // breath-in.
        adAction.startAnimation(breathIn);
    }


    public void onClickAd(View v) {
        // openMarket receives AD_APP followed by &referrer=utm_source%3D and AD_Flavor_name, %3D
        // being an encoded equals sign.
        AppManager.openMarket(this, BuildConfig.AD_APP + "&referrer=utm_source%3D" + BuildConfig.AD_Flavor_name);

        Analytics.logEvent("点击推广广告", "plugin", BuildConfig.APPLICATION_ID);
    }

    public void onClose(View v) {
        finish();
    }

    /**
     * Opens the ad screen unless the advertised app is already installed.
     *
     * @param context context used to start the activity
     * @return whether the ad screen was started
     */
    public static boolean showAdIfMissing(Context context) {
        // The check uses the application context; an installed app yields false and nothing
        // starts.
        if (AppManager.isInstalled(context.getApplicationContext(), BuildConfig.AD_APP)) {
            return false;
        }
        context.startActivity(new Intent(context, AppAdActivity.class));
        return true;
    }
}
