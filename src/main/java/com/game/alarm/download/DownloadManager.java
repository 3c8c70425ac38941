/*
 * Wraps PackageManager and Intent calls for apps that the download code handles. isInstalled and
 * needsUpdate look the package up by name and treat a missing package as false. needsUpdate
 * compares the server version with the installed versionName segment by segment. openApp and
 * installApk add FLAG_ACTIVITY_NEW_TASK so they can start activities from a non-Activity context.
 * handleInstalledPackage asks DownloadService for the matching record and deletes its package
 * file.
 */
package com.game.alarm.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.game.alarm.app.App;

import java.io.File;

/**
 * 与已安装应用有关的操作：是否安装、是否需要更新、打开应用、安装安装包。
 */
public class DownloadManager {

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 request no extra data; the decision rests only on whether
            // NameNotFoundException is thrown.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 服务器上的版本号(如 "1.2.0")比已安装的 versionName 新时需要更新
     */
    public static boolean needsUpdate(Context context, String packageName, String version) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Example: server "1.2.0" against installed "1.1.9" gives 1 = 1, then 2 > 1, so the
            // result is 1 and an update is needed.
            return compareVersion(version, packageInfo.versionName) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 按 "." 分段逐段比较数字部分，a 较新时大于 0
     */
    private static int compareVersion(String a, String b) {
        // An installed app with no versionName counts as older, so any non-empty server version
        // asks for an update.
        if (b == null) {
            return 1;
        }
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        // Missing segments count as 0, so "1.2" and "1.2.0" compare equal and neither needs an
        // update.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            long x = i < as.length ? versionPart(as[i]) : 0;
            long y = i < bs.length ? versionPart(bs[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        // Non-digit characters are dropped within a segment: "3-beta" reads as 3, and "rc" reads
        // as 0.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 打开已安装的应用，没有启动界面的应用不打开
     */
    public static void openApp(Context context, String packageName) {
        // Returns null both for packages without a launcher entry and for packages that are not
        // installed, so in both cases nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 把安装包交给系统安装程序。Android 7.0 起通过 FileProvider 提供文件。
     */
    public static void installApk(String path) {
        Context context = App.getAppContext();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 下载的应用安装完成后删除它的安装包
     */
    public static void handleInstalledPackage(Context context, String packageName) {
        // Searches by package name, so only the first matching record's file is removed. The
        // record itself stays in the list and the database.
        DownloadInfo info = DownloadService.getInstance().findByPackageName(packageName);
        if (info != null && info.getFileSavePath() != null) {
            new File(info.getFileSavePath()).delete();
        }
    }
}
