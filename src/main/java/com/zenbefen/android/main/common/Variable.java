/*
 * Holds app-wide mutable paths shared across screens through static fields.
 */
package com.zenbefen.android.main.common;

public class Variable {
    /** Folder of the downloaded home backgrounds, in the app's own storage; set at start. */
    public static String FILE_PATH;
}
