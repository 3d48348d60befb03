package cz.jalmevel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cz.jalmevel.BaseApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Platform utilities
 *
 */
public class Platform {

    private static final String TAG = Platform.class.getSimpleName();

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo p = null;
        try {
            // Flags 0 requests only basic package data. A package that is not installed gives
            // null, and the exception is only logged.
            p = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while getting package info for " + packageName);
        }
        return p;
    }

    /**
     * Returns application version name.
     * If any error occurs, null is returned.
     *
     * @param context activity
     * @param packageName app package
     * @return application version name
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        return pi == null ? null : pi.versionName;
    }

    /**
     * Returns application version name.
     * If any error occurs, null is returned.
     *
     * @param context application context, ie. {@code BaseApp.getContext()} or activity
     * @return application version name
     */
    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName() {
        // Depends on BaseApp.getContext() being ready; calling it before that is set fails.
        return getAppVersionName(BaseApp.getContext());
    }

    /**
     * Returns application version code.
     * If any error occurs, 0 is returned.
     *
     * @param context activity
     * @param packageName app package
     * @return application version code
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        // 0 marks a lookup failure, so a caller cannot tell it apart from a real version code of
        // 0.
        return pi == null ? 0 : pi.versionCode;
    }

    /**
     * Returns application version code.
     * If any error occurs, 0 is returned.
     *
     * @param context application context, ie. {@code BaseApp.getContext()} or activity
     * @return application version code
     */
    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static int getAppVersionCode() {
        return getAppVersionCode(BaseApp.getContext());
    }

    /**
     * Returns database content version code
     * @param updateContentURL update content
     * @return version code
     */
    public static String getDatabaseVersionName(String updateContentURL) {
        // A null URL yields "" while a URL without the pattern yields "?", so callers can tell the
        // two apart.
        if (updateContentURL == null) {
            return "";
        }

        // Captures the digits after "diff/current/". For ".../diff/current/42/x" the result is
        // "42"; an empty digit group returns "".
        String regex =  ".*diff/current/([0-9]*)/.*";
        Pattern pat = Pattern.compile(regex);
        Matcher matcher = pat.matcher(updateContentURL);
        try {
            if (matcher.find()) {
                return matcher.group(1);
            } else {
                return "?";
            }
        } catch (Exception e) {
            return "?";
        }

    }
}
