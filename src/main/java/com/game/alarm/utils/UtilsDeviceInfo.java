/*
 * Reads this app's installed version code and version name from the PackageManager. Also builds a
 * slash-separated device string from the OS release, the model, the version code and
 * App.deviceUuid.
 */
package com.game.alarm.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.game.alarm.app.App;

/**
 * 设备与应用版本信息
 */
public class UtilsDeviceInfo
{
    /**
     * 传给网页的设备信息："android/系统版本/机型/应用版本号/设备标识"，各段已做 URL 编码
     */
    public static String getDeviceInfo()
    {
        // Uri.encode escapes "/" and spaces, so a model name containing them cannot add segments.
        // The version code is an int and needs no encoding.
        return "android/" + Uri.encode(Build.VERSION.RELEASE) + "/" + Uri.encode(Build.MODEL) + "/"
                + getVersionCode() + "/" + Uri.encode(App.deviceUuid);
    }

    public static int getVersionCode()
    {
        return packageInfo().versionCode;
    }

    public static String getVersionName()
    {
        return packageInfo().versionName;
    }

    /**
     * Looked up on every call; nothing is cached.
     */
    private static PackageInfo packageInfo()
    {
        try
        {
            return App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // 本应用的包总能查到
            throw new IllegalStateException(e);
        }
    }
}
