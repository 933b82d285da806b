/*
 * Wraps the Android package and activity calls that decide how to reach another app: whether it is
 * installed and at which version code, whether a process of it runs, launching it, or opening its
 * store page. The install check is derived from the version lookup, so both treat a failed lookup
 * the same way.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class AppManager {

    /**
     * Returns the installed version code of the package, or -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A package reporting version code 0 still counts as installed; only the -1 from a failed
        // lookup does not.
        return getVersionCode(context, packageName) >= 0;
    }

    /**
     * The app can take a broadcast now when its process runs.
     */
    public static boolean isAppReady(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name exactly counts; a null or
                // empty process list gives false.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void requestLaunch(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher activity gives a null intent, and then nothing starts and
        // no error is raised.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the store page of the given id, which may carry query parameters such as a referrer.
     */
    public static void openMarket(Context context, String id) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
    }
}
