/*
 * Chooses which error text a failed request shows the user, as a short toast.
 */
package com.zenbefen.android.main.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zenbefen.android.app1296.R;
import com.zenbefen.android.main.component.CustomToast;

import org.json.JSONObject;

public class ValidateHelper {
    /** Offline: no_connection; the server's JSON error: its msg; else error_connection. */
    public static void showFailureError(Activity activity, String msg) {
        String text = "";
        if (!Util.isConnected()) {
            text = activity.getString(R.string.no_connection);
        } else {
            try {
                // A body that is not a JSON object throws here and leaves text empty, as does a
                // missing or null msg, so error_connection is shown.
                text = JsonUtil.parseJsonBykey(new JSONObject(msg), "msg");
            } catch (Exception e) {
            }
        }
        CustomToast.showToast(activity, TextUtils.isEmpty(text) ? activity.getString(R.string.error_connection) : text);
    }
}
