/*
 * Small JSON readers: one turns the background-list response into strings, the other reads one key
 * with null treated as empty.
 */
package com.zenbefen.android.main.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    /** The background URLs of the server's answer, a JSON array of strings. */
    public static List<String> getHomeBg(String json) throws JSONException {
        // Throws JSONException if the body is not a JSON array.
        JSONArray array = new JSONArray(json);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public static String parseJsonBykey(JSONObject object, String key) {
        // JSON null and a missing key both give "", whereas optString alone returns "null" for
        // JSON null.
        return object.isNull(key) ? "" : object.optString(key);
    }
}
