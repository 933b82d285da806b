/*
 * Stand-in for the Flurry analytics SDK: no served Flurry SDK has onStartSession(Context, String)
 * or onPageView(), and its server can't be reached. Each call is written to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    /**
     * Records nothing for upload, unlike Flurry's SDK; the tests read only this log line.
     */
    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "logEvent " + event + " " + params);
    }
}
