/*
 * Shows a claimed gift code with its description, plus a download button for the game the gift
 * belongs to. onCreate binds the views, fills them from the gift bean, works out the app bean's
 * install, update and download state, and then registers the dialog with the download service.
 * Every later download event except onAdded passes through refreshDownloadState, which ignores
 * other games and redraws the progress bar and button. dismiss unbinds the views and unregisters
 * the listener, so the service stops calling back once the dialog is gone.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GiftGetDialog extends Dialog implements View.OnClickListener, DownloadListener {

    @Bind(R.id.tv_gift_code)
    TextView tvGiftCode;
    @Bind(R.id.btn_gift_use)
    Button btnGiftUse;
    @Bind(R.id.tv_use_intro)
    TextView tvUseIntro;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.tv_download)
    TextView tvDownload;

    public interface OnDialogClick {

    }

    private GiftGetBean giftBean;
    private FragmentActivity activity;
    private AppBeasBean appBean;

    /**
     * The app bean is kept by reference, and refreshViews and refreshDownloadState rewrite its
     * install, update and download fields in place.
     */
    public GiftGetDialog(FragmentActivity context, GiftGetBean bean, AppBeasBean aBean) {
        super(context, R.style.dialog);
        this.giftBean = bean;
        appBean = aBean;
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_get);
        ButterKnife.bind(this);
        refreshViews();
        DownloadService.getInstance().addListener(this);
    }

    private void refreshViews() {
        // Back press cancels the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        tvMsg.setText(giftBean.getInfo());
        tvUseIntro.setText(giftBean.getData().getContent());
        tvGiftCode.setText(giftBean.getData().getCode());

        // An installed game only needs an update check; for a game that is not installed, the code
        // looks up any download record the service holds for its URL instead.
        appBean.setIsanzhuang(DownloadManager.isInstalled(getContext(), appBean.getPackage_name()));
        if (appBean.isanzhuang()) {
            appBean.setIsUpdate(DownloadManager.needsUpdate(getContext(), appBean.getPackage_name(), appBean.getVersion()));
        } else {
            DownloadInfo info = DownloadService.getInstance().getDownloadInfo(appBean.getDown_url());
            if (info != null) {
                // A stale record is removed from the service instead of attached, so the
                // button starts fresh.
                if (info.isStale()) {
                    DownloadService.getInstance().removeDownload(info.getDownUrl());
                } else {
                    appBean.setInfo(info);
                }
            }
        }
        // Without a valid download URL and a package name, the button just shows a fixed label
        // with an empty bar, and its click listener is removed so taps do nothing.
        if (isDownloadReady(appBean))
            ViewHolderDownloadItem.getInstance().updateButtonForBean(appBean, progressbar, tvDownload);
        else {
            progressbar.setProgress(0);
            tvDownload.setText(R.string.gift_download_game);
            tvDownload.setOnClickListener(null);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
    }

    @OnClick({R.id.iv_close, R.id.btn_gift_use, R.id.tv_download})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_gift_use:
                UtilsApp.copyToClipboard(tvGiftCode.getText().toString(), getContext());
                break;
            case R.id.tv_download:
                // The same readiness check guards the click, so a bean that lacks a URL or package
                // name never reaches the download handler.
                if (isDownloadReady(appBean))
                    ViewHolderDownloadItem.getInstance().onBeanButtonClick(activity, appBean, progressbar, tvDownload);
                break;
        }
    }

    public boolean isDownloadReady(AppBeasBean appBean) {
        // True only when the URL passes the URL check and the package name is neither null nor
        // empty.
        return UtilsUrl.isValidUrl(appBean.getDown_url()) && !TextUtils.isEmpty(appBean.getPackage_name());
    }

    @Override
    public void onStateChanged(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onFinished(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onError(DownloadInfo info, String error, Exception e) {
        if (error != null)
            UtilsToast.show(error);
        refreshDownloadState(info);
    }

    @Override
    public void onAdded(DownloadInfo info) {
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onRemoved(DownloadInfo info) {
        refreshDownloadState(info);
    }

    private void refreshDownloadState(DownloadInfo info) {
        // Events arrive for every download in the service, and only those whose game id equals
        // this bean's id change the button; info must not be null here, since its game id is read
        // first.
        if (appBean != null && info.getGameId().equals(appBean.getId())) {
            // For state 4 the bean's download record is cleared and its install and update flags
            // are read again from the device; any other state is attached to the bean as is, and
            // either way the button is redrawn.
            if (info.getState() == 4) {
                appBean.setInfo(null);
                appBean.setIsanzhuang(DownloadManager.isInstalled(getContext(), appBean.getPackage_name()));
                if (appBean.isanzhuang()) {
                    appBean.setIsUpdate(DownloadManager.needsUpdate(getContext(), appBean.getPackage_name(), appBean.getVersion()));
                }
            } else
                appBean.setInfo(info);
            ViewHolderDownloadItem.getInstance().updateButtonForBean(appBean, progressbar, tvDownload);
        }
    }

    @Override
    public void dismiss() {
        // Unbinding clears the view fields, and removing the listener stops further download
        // events for this dialog.
        super.dismiss();
        ButterKnife.unbind(this);
        DownloadService.getInstance().removeListener(this);
    }
}
