package com.threeti.teamlibrary;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.threeti.teamlibrary.finals.ProjectConfig;

import java.io.File;

/**
 * Base application: keeps the running instance and the screen width, sets up the image loader and
 * the picture directory, then lets the app set up other libraries in initOtherLib.
 */
public class ApplicationEx extends Application {

    private static ApplicationEx instance;
    private int deviceWidth;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        new File(ProjectConfig.DIR_IMG).mkdirs();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        initOtherLib();
    }

    /**
     * Hook for the app's own libraries; called at the end of onCreate.
     */
    public void initOtherLib() {
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }
}
