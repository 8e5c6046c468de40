/*
 * Formats a debug message by numbered placeholders, highest index first so %10 is not split by %1.
 */
package com.lib.util;

import android.util.Log;

public class MLog {
    /** Logs the format with %0, %1... replaced by the arguments. */
    public static void log(String format, Object... args) {
        for (int i = args.length - 1; i >= 0; i--) {
            format = format.replace("%" + i, String.valueOf(args[i]));
        }
        Log.d("MLog", format);
    }
}
