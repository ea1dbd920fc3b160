package com.threeti.teamlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.threeti.teamlibrary.widgets.TitleBar;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate sets the layout, then calls getIntentData, findIds and initViews.
 * Keeps the open screens so they can be finished together.
 */
public abstract class BaseActivity extends Activity {

    private static final List<Activity> activityList = new ArrayList<Activity>();

    private final int layoutResID;
    /** Back leaves the app (pressed twice within 2 s) instead of closing this screen. */
    private final boolean needFinishApp;
    private final DisplayImageOptions imageOptions;
    private long exitTime;

    protected TitleBar mTitle;
    protected LayoutInflater mLayoutInflater;
    protected PushAgent mPushAgent;

    public BaseActivity(int layoutResID) {
        this(layoutResID, false, 0, 0);
    }

    public BaseActivity(int layoutResID, boolean needFinishApp) {
        this(layoutResID, needFinishApp, 0, 0);
    }

    public BaseActivity(int layoutResID, int defaultImageId) {
        this(layoutResID, false, defaultImageId, 0);
    }

    /**
     * @param defaultImageId  picture shown while a web image loads or when it fails
     * @param loadImageRadius corner radius in px of web images, 0 = square
     */
    public BaseActivity(int layoutResID, boolean needFinishApp, int defaultImageId, int loadImageRadius) {
        this.layoutResID = layoutResID;
        this.needFinishApp = needFinishApp;
        this.imageOptions = getImageOptions(defaultImageId, loadImageRadius);
    }

    /** Image loader options: placeholder and failure picture, rounded corners when radius > 0. */
    public static DisplayImageOptions getImageOptions(int defaultImageId, int radius) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageId)
                .showImageForEmptyUri(defaultImageId)
                .showImageOnFail(defaultImageId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(radius > 0 ? new RoundedBitmapDisplayer(radius) : new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        mLayoutInflater = LayoutInflater.from(this);
        mPushAgent = PushAgent.getInstance(this);
        activityList.add(this);
        getIntentData();
        findIds();
        initViews();
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }

    /** Reads the starting intent; runs before findIds. */
    public void getIntentData() {
    }

    public abstract void findIds();

    public abstract void initViews();

    @Override
    public void onBackPressed() {
        if (!needFinishApp) {
            super.onBackPressed();
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (exitTime > 0 && now - exitTime <= 2000) {
            finishAll();
        } else {
            exitTime = now;
            showToast("再按一次退出程序");
        }
    }

    /** Tints the status bar, e.g. "#ff3dab49". */
    public void initSystemBar(String argbColor) {
        if (Build.VERSION.SDK_INT < 21)
            return;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(argbColor));
    }

    /** Sets the title text; the first call takes the title bar views of the layout. */
    public void initTitle(String text) {
        if (mTitle == null)
            mTitle = new TitleBar(this);
        mTitle.setTitle(text);
    }

    public void initTitle(int resId) {
        initTitle(getString(resId));
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** The logged-in user, or null. */
    public UserModel getNowUser() {
        return (UserModel) SPUtil.getObjectFromShare("key_userinfo");
    }

    /** Stores the logged-in user; null logs out. */
    public void setNowUser(UserModel user) {
        SPUtil.saveObjectToShare("key_userinfo", user);
    }

    /** Opens the screen, bringing an open instance of it to the front. */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /** As startActivity(Class) with extra "data"; data must be Serializable. */
    public void startActivity(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    /** Always a new instance, with extra "data". */
    public void startActivityForNew(Class<?> cls, Object data) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", (Serializable) data);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Object data, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", (Serializable) data);
        startActivityForResult(intent, requestCode);
    }

    /** Finishes every open screen. */
    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activityList))
            activity.finish();
        activityList.clear();
    }

    /** Finishes every open screen except those of class keep. */
    public void finishAllExt(Class<?> keep) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!keep.isInstance(activity)) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }

    public void loadWebImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, imageOptions);
    }

    public void loadWebImage(ImageView view, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, imageOptions, listener);
    }

    /** Shows a local picture given by its absolute path. */
    public void loadLocImage(ImageView view, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, view, imageOptions);
    }
}
