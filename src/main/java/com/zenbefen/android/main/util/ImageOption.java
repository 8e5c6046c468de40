/*
 * Shared display options that cache loaded images both in memory and on disk.
 */
package com.zenbefen.android.main.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOption {
    public static final DisplayImageOptions def_50 = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
}
