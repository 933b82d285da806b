/*
 * Forwards analytics events to FlurryAgent; logEvent first packs its single key and value into a
 * one-entry map.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static void logEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        logEventWithParams(event, params);
    }

    public static void logEventWithParams(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }
}
