/*
 * Maps a download's numeric state onto the widgets of a list row or detail screen, and turns taps
 * on those widgets into download, pause, install or open actions. The update and refresh methods
 * read a DownloadInfo, directly or through an AppBeasBean, and set button text, background, text
 * colour, status hint and progress bar. The click handlers branch on the same state codes, 0
 * through 5, and call DownloadService or DownloadManager. Starting a download goes through a
 * shared network check: it toasts when offline, starts at once on Wi-Fi and otherwise asks the
 * user in a dialog first. Callers share one instance through getInstance, and it keeps no per-row
 * fields, so the one object serves every row.
 */
package com.game.alarm.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsToast;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ViewHolderDownloadItem {
    /**
     * Public and mutable, so any caller can replace or clear the shared instance; getInstance
     * creates a new one whenever it finds this null.
     */
    public static ViewHolderDownloadItem instance;

    /**
     * Creates the instance on the first call, with no locking; later calls return the same object
     * until the field is changed.
     */
    public static ViewHolderDownloadItem getInstance() {
        if (instance == null)
            instance = new ViewHolderDownloadItem();
        return instance;
    }

    /**
     * Paints a full status row from info.getState(): button background, text colour and label, the
     * box_hint_status line, the size labels and the progress bar. The views are set afresh on each
     * call, so it can be called again whenever the state changes. A state outside 0 to 5 matches
     * no case and leaves the views as they were. Unlike the bean variants, this method writes
     * downSize and totalSize only while downloading, in state 2.
     */
    public void updateStatusViews(DownloadInfo info, ProgressBar progressBar, TextView btn, TextView downSize, TextView totalSize, TextView box_hint_status) {
        switch (info.getState()) {
            case 0: // 开始
                Logout.log(getClass().toString(), "开始");
                // A start state with bytes already on disk is drawn as paused. For example, 300 of
                // 1000 bytes sets the bar to 300/1000, shows the zantingzhong hint and labels the
                // button jixu. With zero bytes the hint is hidden and the bar is not touched.
                if (info.getCurrentSize() > 0) {
                    setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                    box_hint_status.setVisibility(View.VISIBLE);
                    box_hint_status.setText(R.string.zantingzhong);
                    btn.setBackgroundResource(R.drawable.btn_down);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.jixu);
                } else {
                    box_hint_status.setVisibility(View.GONE);
                    btn.setBackgroundResource(R.drawable.btn_down);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.xiazai);
                }
                break;
            case 1: // 等待
                btn.setBackgroundResource(R.drawable.btn_down);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.dengdai);
                box_hint_status.setVisibility(View.VISIBLE);
                box_hint_status.setText(R.string.dengdaizhong);
                Logout.log(getClass().toString(), "等待");
                break;
            case 2: // 下载中
                Logout.log(getClass().toString(), "LOADING");
                btn.setBackgroundResource(R.drawable.btn_down);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.zanting);
                box_hint_status.setVisibility(View.VISIBLE);
                box_hint_status.setText(R.string.xiazaizhong);
                downSize.setText(UtilsBtye.formatSize(info.getCurrentSize()));
                // The leading slash lets downSize and totalSize sit side by side as a
                // current/total pair.
                totalSize.setText("/" + UtilsBtye.formatSize(info.getTotalSize()));
                setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                break;
            case 3: // 暂停
                Logout.log(getClass().toString(), "CANCELLED");
                setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                btn.setBackgroundResource(R.drawable.btn_down);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.jixu);
                box_hint_status.setVisibility(View.VISIBLE);
                box_hint_status.setText(R.string.zantingzhong);
                break;
            case 4: // 下载完成
                // Only this state changes progressBar visibility, hiding it in both branches.
                // Installed apps get the btn_open background with c_fd6f75 text. Others keep the
                // btn_down style with the anzhuang label.
                if (info.isInstalled()) {
                    progressBar.setVisibility(View.GONE);
                    box_hint_status.setVisibility(View.VISIBLE);
                    box_hint_status.setText(R.string.yianzhuang);
                    btn.setBackgroundResource(R.drawable.btn_open);
                    btn.setTextColor(App.getAppColor(R.color.c_fd6f75));
                    btn.setText(R.string.dakai);
                } else {
                    progressBar.setVisibility(View.GONE);
                    box_hint_status.setVisibility(View.VISIBLE);
                    box_hint_status.setText(R.string.daianzhuang);
                    btn.setBackgroundResource(R.drawable.btn_down);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.anzhuang);
                }
                break;
            case 5: // 失败
                Logout.log(getClass().toString(), "FAILURE");
                // Passing 1 and 1 makes max and progress equal, so the bar is drawn full rather
                // than at the point where the download failed.
                setProgressBar(progressBar, 1, 1);
                box_hint_status.setVisibility(View.GONE);
                btn.setBackgroundResource(R.drawable.btn_down);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.shibai);
                break;
        }
    }

    /**
     * Sets a single button and bar for an item that may never have been downloaded. With no
     * DownloadInfo, the label comes from the bean's installed and update flags; otherwise it comes
     * from the info's state. This variant uses the gift_* labels for download, update, open and
     * install, where refreshButtonForBean uses update_apk, dakai, xiazai and anzhuang.
     */
    public <T extends AppBeasBean> void updateButtonForBean(T bean, ProgressBar progressBar, TextView btn) {
        // A null info means there is no download record. isUpdate is consulted only when
        // isanzhuang is true, so a bean that is not installed shows the download label whatever
        // its update flag says.
        if (bean.getInfo() == null) {
            // 未下载此应用, 根据是否安装显示为 "下载"、"更新" 或 "打开"
            if (bean.isanzhuang()) {
                if (bean.isUpdate()) {
                    // 更新
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.gift_update_game);
                    setProgressBar(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    // 直接打开
                    btn.setBackgroundResource(R.drawable.btn_open);
                    btn.setTextColor(App.getAppColor(R.color.c_fd6f75));
                    btn.setText(R.string.gift_open_game);
                    setProgressBar(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                // 应用未安装, 显示下载
                btn.setBackgroundDrawable(null);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.gift_download_game);
                setProgressBar(progressBar, 1, 1);
                Logout.log(getClass().toString(), bean.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            DownloadInfo info = bean.getInfo();
            int st = info.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + bean.getName() + "按钮的状态为:" + st);
            switch (st) {
                case 0: // 开始
                    Logout.log(getClass().toString(), "开始");
                    // Same zero-byte test as updateStatusViews. A started item with partial data
                    // shows jixu and its real progress; one with no data shows the download label
                    // and a full bar.
                    if (info.getCurrentSize() > 0) {
                        setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        btn.setText(R.string.jixu);
                    } else {
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        setProgressBar(progressBar, 1, 1);
                        btn.setText(R.string.gift_download_game);
                    }
                    break;
                case 1: // 等待
                    setProgressBar(progressBar, 1, 1);
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2: // 下载中
                    Logout.log(getClass().toString(), "LOADING");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    // Here the button text itself carries the progress, built by
                    // UtilsBtye.formatProgress from the total and current sizes, because this
                    // variant has no separate size labels.
                    btn.setText(UtilsBtye.formatProgress(info.getTotalSize(), info.getCurrentSize()));
                    setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                    break;
                case 3: // 暂停
                    Logout.log(getClass().toString(), "PAUSE");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                    btn.setText(R.string.jixu);
                    break;
                case 4: // 下载完成
                    if (info.isInstalled()) {
                        setProgressBar(progressBar, 1, 1);
                        btn.setBackgroundResource(R.drawable.btn_open);
                        btn.setTextColor(App.getAppColor(R.color.c_fd6f75));
                        btn.setText(R.string.gift_open_game);
                    } else {
                        setProgressBar(progressBar, 1, 1);
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        btn.setText(R.string.gift_install_game);
                    }
                    break;
                case 5: // 失败
                    Logout.log(getClass().toString(), "FAILURE");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    setProgressBar(progressBar, 1, 1);
                    btn.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * Same decision tree as updateButtonForBean, differing only in the string resources chosen for
     * the update, open, download and install labels. Keep the two in step when a state is added or
     * its styling changes.
     */
    public <T extends AppBeasBean> void refreshButtonForBean(T bean, ProgressBar progressBar, TextView btn) {
        if (bean.getInfo() == null) {
            Logout.log(getClass().getSimpleName(), "没有下载信息");
            // 未下载此应用, 根据是否安装显示为 "下载"、"更新" 或 "打开"
            if (bean.isanzhuang()) {
                if (bean.isUpdate()) {
                    // 更新
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.update_apk);
                    setProgressBar(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了但需要更新");
                    Logout.log(getClass().toString(), "更新");
                } else {
                    // 直接打开
                    btn.setBackgroundResource(R.drawable.btn_open);
                    btn.setTextColor(App.getAppColor(R.color.c_fd6f75));
                    btn.setText(R.string.dakai);
                    setProgressBar(progressBar, 1, 1);
                    Logout.log(getClass().toString(), "已安装了直接打开");
                    Logout.log(getClass().toString(), "打开");
                }
            } else {
                // 应用未安装, 显示下载
                btn.setBackgroundDrawable(null);
                btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                btn.setText(R.string.xiazai);
                setProgressBar(progressBar, 1, 1);
                Logout.log(getClass().toString(), bean.getName() + "没有下载信息");
                Logout.log(getClass().toString(), "下载");
            }
        } else {
            DownloadInfo info = bean.getInfo();
            int st = info.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + bean.getName() + "按钮的状态为:" + st);
            switch (st) {
                case 0: // 开始
                    Logout.log(getClass().toString(), "开始");
                    if (info.getCurrentSize() > 0) {
                        setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        btn.setText(R.string.jixu);
                    } else {
                        setProgressBar(progressBar, 1, 1);
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        btn.setText(R.string.xiazai);
                    }
                    break;
                case 1: // 等待
                    setProgressBar(progressBar, 1, 1);
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(R.string.dengdai);
                    Logout.log(getClass().toString(), "等待");
                    break;
                case 2: // 下载中
                    Logout.log(getClass().toString(), "LOADING");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    btn.setText(UtilsBtye.formatProgress(info.getTotalSize(), info.getCurrentSize()));
                    setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                    break;
                case 3: // 暂停
                    Logout.log(getClass().toString(), "PAUSE");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    setProgressBar(progressBar, info.getTotalSize(), info.getCurrentSize());
                    btn.setText(R.string.jixu);
                    break;
                case 4: // 下载完成
                    if (info.isInstalled()) {
                        btn.setBackgroundResource(R.drawable.btn_open);
                        btn.setTextColor(App.getAppColor(R.color.c_fd6f75));
                        setProgressBar(progressBar, 1, 1);
                        btn.setText(R.string.dakai);
                    } else {
                        btn.setBackgroundDrawable(null);
                        btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                        setProgressBar(progressBar, 1, 1);
                        btn.setText(R.string.anzhuang);
                    }
                    break;
                case 5: // 失败
                    Logout.log(getClass().toString(), "FAILURE");
                    btn.setBackgroundDrawable(null);
                    btn.setTextColor(App.getAppColor(R.color.c_ffffff));
                    setProgressBar(progressBar, 1, 1);
                    btn.setText(R.string.shibai);
                    break;
            }
        }
    }

    /**
     * Shared by every painter. A null bar is skipped, so callers may pass null when a row has no
     * bar. Both long sizes are cast to int before being applied. Max is set before progress so the
     * progress is clamped against the new maximum, not the old one.
     */
    private void setProgressBar(ProgressBar progressBar, long max, long progress) {
        if (progressBar != null) {
            progressBar.setMax((int) max);
            progressBar.setProgress((int) progress);
        }
    }

    /**
     * Acts on a tap of the button painted by the bean methods, following the same branches so the
     * action matches the label shown. With no record, an installed bean needing an update goes
     * through the prompt with updateAfterPrompt true, an installed current one is opened by
     * package name, and one not installed starts a plain download. With a record, states 0, 3 and
     * 5 resume through startBeanDownload, state 2 pauses and state 4 opens or installs. State 1
     * has no case, so tapping a waiting item does nothing.
     */
    public <T extends AppBeasBean> void onBeanButtonClick(FragmentActivity activity, T bean, ProgressBar progressBar, TextView btn) {
        if (bean.getInfo() == null) {
            // 未下载此应用, 根据是否安装进行下载、更新或打开
            if (bean.isanzhuang()) {
                if (bean.isUpdate()) {
                    Logout.log(getClass().toString(), "没有下载信息:更新");
                    startBeanDownloadWithPrompt(activity, bean, true);
                    // 更新
                } else {
                    // 直接打开
                    Logout.log(getClass().toString(), "打开");
                    DownloadManager.openApp(App.getAppContext(), bean.getPackage_name());
                }
            } else {
                // 应用未安装, 提交下载任务
                Logout.log(getClass().toString(), "下载");
                startBeanDownload(activity, bean);
            }
        } else {
            DownloadInfo info = bean.getInfo();
            int st = info.getState();
            Logout.log(getClass().toString(), "要下载的游戏" + bean.getName() + "下载的状态为:" + st);
            Logout.log(getClass().toString(), "要下载的信息" + info);
            switch (st) {
                case 0: // 开始
                case 5: // 失败
                case 3: // 暂停
                    Logout.log(getClass().toString(), bean.getName() + "继续下载");
                    startBeanDownload(activity, bean);
                    break;
                case 2: // 下载中, 暂停下载
                    Logout.log(getClass().toString(), bean.getName() + "暂停下载");
                    // The pause is addressed by the record's download URL, not by game id.
                    DownloadService.getInstance().pauseDownload(info.getDownUrl());
                    break;
                case 4: // 下载完成
                    if (info.isInstalled()) {
                        // 已安装, 直接打开
                        Logout.log(getClass().toString(), "打开");
                        // Opens by the record's package name, whereas the no-record branch uses
                        // the bean's getPackage_name().
                        DownloadManager.openApp(App.getAppContext(), info.getPackageName());
                    } else {
                        // 未安装, 安装游戏
                        Logout.log(getClass().toString(), "安装");
                        DownloadService.getInstance().installApk(info);
                    }
                    break;
            }
        }
    }

    /**
     * Same state dispatch as the record branch of onBeanButtonClick, for callers that hold only a
     * DownloadInfo. Resumes go through startInfoDownload, which reads id, package, URL, name and
     * cover from the info instead of a bean. State 1 again has no case.
     */
    public void onInfoButtonClick(FragmentActivity activity, DownloadInfo info) {
        int st = info.getState();
        switch (st) {
            case 0: // 开始
            case 5: // 失败
            case 3: // 暂停
                Logout.log(getClass().toString(), info.getName() + "继续下载");
                startInfoDownload(activity, info);
                break;
            case 2: // 下载中, 暂停下载
                Logout.log(getClass().toString(), info.getName() + "暂停下载");
                DownloadService.getInstance().pauseDownload(info.getDownUrl());
                break;
            case 4: // 下载完成
                if (info.isInstalled()) {
                    // 已安装, 直接打开
                    Logout.log(getClass().toString(), "打开");
                    DownloadManager.openApp(App.getAppContext(), info.getPackageName());
                } else {
                    // 未安装, 安装游戏
                    Logout.log(getClass().toString(), "安装");
                    DownloadService.getInstance().installApk(info);
                }
                break;
        }
    }

    /**
     * Plain download or resume; passes false, so the flag forwarded to
     * DownloadService.startDownload is off.
     */
    public <T extends AppBeasBean> void startBeanDownload(final FragmentActivity activity, final T bean) {
        startBeanDownloadWithPrompt(activity, bean, false);
    }

    /**
     * Gates a download on connectivity. With no network it shows the net_no_use toast and starts
     * nothing; on Wi-Fi it starts at once; on any other connection it first asks with a
     * download_net_hint dialog. The updateAfterPrompt value is forwarded unchanged to
     * startDownload on both starting paths. If the connection is not Wi-Fi and activity is null,
     * no dialog can be built, so the call does nothing.
     */
    public <T extends AppBeasBean> void startBeanDownloadWithPrompt(final FragmentActivity activity, final T bean, final boolean updateAfterPrompt) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            UtilsToast.show(R.string.net_no_use);
        } else if (NetworkUtil.isWifi(activity)) {
            DownloadService.getInstance().startDownload(bean.getId(), bean.getPackage_name(), bean.getDown_url(), bean.getName(), bean.getCover(), updateAfterPrompt);
        } else if (activity != null) {
            // The bean and flag are captured as final so the positive button can start the same
            // download later, after the user confirms.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(R.string.download_net_hint)
                    .setPositiveButton(R.string.down_continue, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Reports the click to the GrowingIO agent before handling it.
                            VdsAgent.onClick(this, dialog, whichButton);
                            // The dialog is dismissed before the download starts; the negative
                            // button only dismisses it.
                            dialog.cancel();
                            DownloadService.getInstance().startDownload(bean.getId(), bean.getPackage_name(), bean.getDown_url(), bean.getName(), bean.getCover(), updateAfterPrompt);
                        }
                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int whichButton) {
                            VdsAgent.onClick(this, dialog, whichButton);
                            dialog.cancel();
                        }
                    });
            // The builder is handed to VdsAgent to show, rather than calling show() on it
            // directly.
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }

    /**
     * Info-based counterpart of startBeanDownload, with the flag off.
     */
    public void startInfoDownload(final FragmentActivity activity, final DownloadInfo info) {
        startInfoDownloadWithPrompt(activity, info, false);
    }

    /**
     * Mirrors startBeanDownloadWithPrompt but reads the download fields from a DownloadInfo, using
     * getGameId where the bean version uses getId. Changes to the network rules need to be made in
     * both methods.
     */
    public void startInfoDownloadWithPrompt(final FragmentActivity activity, final DownloadInfo info, final boolean updateAfterPrompt) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            UtilsToast.show(R.string.net_no_use);
        } else if (NetworkUtil.isWifi(activity)) {
            DownloadService.getInstance().startDownload(info.getGameId(), info.getPackageName(), info.getDownUrl(), info.getName(), info.getCover(), updateAfterPrompt);
        } else if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(R.string.download_net_hint)
                    .setPositiveButton(R.string.down_continue, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int whichButton) {
                            VdsAgent.onClick(this, dialog, whichButton);
                            dialog.cancel();
                            // The confirmed path makes the same startDownload call as the Wi-Fi
                            // branch above, with the same captured values.
                            DownloadService.getInstance().startDownload(info.getGameId(), info.getPackageName(), info.getDownUrl(), info.getName(), info.getCover(), updateAfterPrompt);
                        }
                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int whichButton) {
                            VdsAgent.onClick(this, dialog, whichButton);
                            dialog.cancel();
                        }
                    });
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }
}
