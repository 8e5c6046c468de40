/*
 * Device and environment helpers: a fresh HTTP client per call, connectivity checked through the
 * application instance, a random per-install device token, and version and build strings.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.zenbefen.android.main.App;

import java.util.UUID;

import net.tsz.afinal.FinalHttp;

public class Util {
    public static FinalHttp getFinalHttp() {
        // A new client on every call, so callers never share client settings.
        return new FinalHttp();
    }

    public static boolean isConnected() {
        // Uses App.instance, so it works only after App.onCreate; having no active network gives
        // false.
        NetworkInfo info = ((ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", "");
        // The first call generates a UUID and stores it, and later calls return that same value
        // until the app's data is cleared.
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Failure yields an empty string rather than an exception.
            return "";
        }
    }

    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    public static String getTypes() {
        return Build.MODEL;
    }

    public static void log(String msg) {
        Log.d("Util", msg);
    }
}
