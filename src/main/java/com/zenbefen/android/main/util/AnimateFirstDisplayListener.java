/*
 * Image-loader callback that fades a view in over 500 ms, but only on the first successful load of
 * each URI.
 */
package com.zenbefen.android.main.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/** Fades an image in the first time its URI is shown. */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    /**
     * Static, so the record of shown URIs spans every listener and screen for the life of the
     * process.
     */
    private static final Set<String> displayedImages = new HashSet<>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for a URI already seen, so the fade runs once per URI; failed loads
        // are not recorded.
        if (loadedImage != null && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
