/*
 * makeText passes straight to the platform toast, and showToast shows a short-duration toast
 * immediately.
 */
package com.zenbefen.android.main.component;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showToast(Context context, String text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
