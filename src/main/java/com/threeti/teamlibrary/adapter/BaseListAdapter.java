package com.threeti.teamlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.threeti.teamlibrary.activity.BaseActivity;

import java.util.List;

/**
 * Base of the list adapters: rows come from the caller's list (read live, null = empty).
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected BaseActivity context;
    protected List mList;
    protected LayoutInflater mInflater;
    protected OnCustomListener listener;
    protected OnLongListener longListener;
    private final DisplayImageOptions imageOptions;

    public BaseListAdapter(BaseActivity context, List list) {
        this(context, list, 0, 0);
    }

    /**
     * @param defaultImageId  picture shown while a web image loads or when it fails
     * @param loadImageRadius corner radius in px of web images, 0 = square
     */
    public BaseListAdapter(BaseActivity context, List list, int defaultImageId, int loadImageRadius) {
        this.context = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.imageOptions = BaseActivity.getImageOptions(defaultImageId, loadImageRadius);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    public void setOnLongListener(OnLongListener longListener) {
        this.longListener = longListener;
    }

    /** Click on a view inside a row. */
    public interface OnCustomListener {
        void onCustomerListener(View v, int position);
    }

    /** Long click on a view inside a row. */
    public interface OnLongListener {
        void onLonglistener(View v, int position);
    }
}
