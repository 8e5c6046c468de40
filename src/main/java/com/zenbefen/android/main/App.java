/*
 * Process-wide startup publishes the instance, fixes the background folder, loads the settings and
 * configures the image loader singleton.
 */
package com.zenbefen.android.main;

import android.app.Application;

import com.zenbefen.android.main.common.Variable;
import com.zenbefen.android.main.util.ConfigureUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The Application: reads the settings file and starts the image loader. */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because ConfigureUtils.getFeedBackUrl and Util.isConnected reach the context
        // through instance.
        instance = this;
        // The path ends in a slash, so a file name can be appended directly.
        Variable.FILE_PATH = getFilesDir() + "/bg/";
        ConfigureUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
