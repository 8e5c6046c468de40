/*
 * Loads the bundled JSON settings once into static fields and offers lookups into their api
 * section. SharedPreferences also hold the chosen home background and a map from URL to downloaded
 * file. init must run first, as App.onCreate does, because every other method uses api or prefs
 * set there.
 */
package com.zenbefen.android.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zenbefen.android.main.App;

import org.json.JSONObject;

import java.util.Scanner;

/** The settings of assets/configure.json, and the stored home background choices. */
public class ConfigureUtils {
    public static String app_id;
    public static String app_name;
    public static String client_type;
    public static int navBarBackground;
    private static JSONObject api;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("configure", Context.MODE_PRIVATE);
        try {
            // Reads the whole asset as one token, because the \\A delimiter matches only at the
            // start of input.
            JSONObject o = new JSONObject(new Scanner(context.getAssets().open("configure.json"), "UTF-8").useDelimiter("\\A").next());
            app_id = o.getString("app_id");
            app_name = o.getString("app_name");
            client_type = o.getString("client_type");
            navBarBackground = Color.parseColor(o.getString("navBarBackground"));
            api = o.getJSONObject("api");
        } catch (Exception e) {
            // A missing key or a bad colour fails startup rather than letting the app run with
            // partial settings.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing module or key returns def; for example, getApi("setting","homeBg_url","") is ""
     * when there is no setting object.
     */
    public static String getApi(String module, String key, String def) {
        JSONObject m = api.optJSONObject(module);
        return m == null ? def : m.optString(key, def);
    }

    public static String getHomeBgUrl() {
        return getApi("setting", "homeBg_url", "");
    }

    public static String getFeedBackUrl() {
        // The device token is created on the first call and stored, so every feedback URL names
        // the same device.
        return getApi("feedback", "getFeedback_url", "") + "?app_id=" + app_id + "&device_token="
                + Util.getDeviceToken(App.instance);
    }

    public static String getHomeBackground() {
        // An empty string means the default background is in use, as happens after the default
        // cell is tapped.
        return prefs.getString("home_bg", "");
    }

    public static void setHomeBackground(String path) {
        prefs.edit().putString("home_bg", path).apply();
    }

    public static String findHomeBackground(String url) {
        // Empty when url was never mapped; the bg: prefix keeps these keys apart from home_bg.
        return prefs.getString("bg:" + url, "");
    }

    public static void mappingHomeBackground(String url, String path) {
        prefs.edit().putString("bg:" + url, path).apply();
    }
}
