/*
 * Keeps download records in step with app installs and removals. On an install or replace
 * broadcast it finds the DownloadService record for the package, marks it installed, saves it,
 * notifies the service and DownloadManager, sends install reports and logs an analytics event. On
 * removal it clears the record's install state, unless the record is still flagged for automatic
 * install. Both paths do nothing when the service instance or the matching record is missing.
 */
package com.game.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 监听软件安装与卸载
 */

public class InstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收安装广播
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED") ||
                "android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
            // The data string has the form package:<name>, so the part after the colon is the
            // package name.
            String packageName = intent.getDataString().split(":")[1];
            Logout.log(getClass().getSimpleName(), "安装了:" + packageName + "包名的程序");
            DownloadService manager = DownloadService.getInstance();
            if (manager != null) {
                DownloadInfo downloadInfo = manager.findByPackageName(packageName);
                if (downloadInfo != null) {
                    Logout.log(getClass().getSimpleName(), "安装时的downloadinfo:" + downloadInfo);
                    downloadInfo.setInstalled(true);
                    // Clearing the flag here means a later PACKAGE_REMOVED for this package resets
                    // the record instead of skipping it.
                    if (downloadInfo.isAutoInstall()) {
                        // 如果为自动安装
                        downloadInfo.setAutoInstall(false);
                    }
                    manager.updateDownloadInfo(downloadInfo);
                    // The service is told by download URL here, while the removal path identifies
                    // the record by package name.
                    manager.onAppInstalled(downloadInfo.getDownUrl());
                    DownloadManager.handleInstalledPackage(context, packageName);
                    // When pointMark is not 1 no report is sent, so a single fallback request with
                    // type "1" goes out instead.
                    if (!sendInstallReports(downloadInfo)) {
                        UtilsUrl.sendReceiverRequest("1", downloadInfo.getGameId());
                    }
                    // 友盟统计每个游戏安装
                    HashMap<String, String> umengMap = new HashMap<>();
                    umengMap.put("game_id", downloadInfo.getGameId());
                    umengMap.put("game_name", downloadInfo.getName());
                    MobclickAgent.onEvent(context, "install_per_game", umengMap);
                }
            }
        }

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {// 接收卸载广播
            String packageName = intent.getDataString().split(":")[1];
            Logout.log(getClass().getSimpleName(), "卸载了:" + packageName + "包名的程序");
            DownloadService manager = DownloadService.getInstance();
            if (manager != null) {
                DownloadInfo downloadInfo = manager.findByPackageName(packageName);
                Logout.log(getClass().getSimpleName(), "卸载时的安装信息:" + downloadInfo);
                if (downloadInfo != null) {
                    if (!downloadInfo.isAutoInstall()) {
                        // 不是自动安装状态时，卸载后重置安装状态
                        Logout.log(getClass().getSimpleName(), "卸载时的downloadinfo:" + downloadInfo);
                        // State 0, installed false and current size 0 clear the record's progress
                        // before it is saved and the service is told of the removal.
                        downloadInfo.setState(0);
                        downloadInfo.setInstalled(false);
                        downloadInfo.setCurrentSize(0L);
                        manager.updateDownloadInfo(downloadInfo);
                        manager.onAppRemoved(downloadInfo.getPackageName());
                    }
                }
            }
        }
    }

    /**
     * 发送上报信息
     *
     * @param downloadInfo 安装的信息
     * @return 是否已发送上报
     */
    private boolean sendInstallReports(DownloadInfo downloadInfo) {
        // Returns true as soon as the requests are queued, before any reply, and also when the
        // request map is empty; false only when pointMark is not 1.
        boolean isReport = false;
        if (downloadInfo.getPointMark() == 1) {
            isReport = true;
            // Each key is a URL and each value the parameters posted to it, one request per entry.
            Map<String, TreeMap<String, String>> reportRequests = UtilsUrl.getInstallReportRequests(downloadInfo.getGameId());
            for (Map.Entry<String, TreeMap<String, String>> entry : reportRequests.entrySet()) {
                HttpManager.post(entry.getKey(), entry.getValue(), new SimpleRequestCallback() {
                    @Override
                    public void onResponse(Object response) {
                        showResponseInfo((String) response);
                    }

                    public void showResponseInfo(String result) {
                        super.onResponse(result);
                        // The response is read as JSON, and its "info" field is shown as a toast;
                        // an empty body parses to null and shows nothing.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject == null) return;
                        String info = jsonObject.getString("info");
                        UtilsToast.show(info);
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);
                    }
                });
            }
        }

        return isReport;
    }

}
