/*
 * Wraps Universal Image Loader display calls behind one shared helper instance. The options it
 * attaches cache images in memory and on disk, and show one placeholder drawable while loading,
 * for an empty URI and on failure. Callers choose the default placeholder, their own resource, or
 * a loading listener.
 */
package com.game.alarm.utils;

import android.widget.ImageView;

import com.game.alarm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 用 Universal Image Loader 显示网络图片（内存和磁盘缓存）。加载中、地址为空或失败时显示默认图。
 */
public class ImageLoaderHelper
{
    private static ImageLoaderHelper instance;

    /**
     * Built once per helper and reused by the overloads that take no placeholder.
     */
    private final DisplayImageOptions defaultOptions = options(R.drawable.default_img);

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ImageLoaderHelper getInstance()
    {
        if (instance == null)
            instance = new ImageLoaderHelper();
        return instance;
    }

    public void displayImage(ImageView imageView, String url)
    {
        // The library requires ImageLoader to have been initialised with a configuration before
        // displayImage is called.
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
    }

    /**
     * @param defaultRes 加载中、地址为空或失败时显示的图
     */
    public void displayImage(ImageView imageView, String url, int defaultRes)
    {
        // Builds new options on every call, because the placeholder differs from the default one.
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes));
    }

    public void displayImage(ImageView imageView, String url, ImageLoadingListener listener)
    {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, listener);
    }

    private static DisplayImageOptions options(int defaultRes)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
