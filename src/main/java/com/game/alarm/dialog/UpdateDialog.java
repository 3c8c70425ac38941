/*
 * Shows an app update notice and, on tap, downloads the new package, checks that it carries this
 * app's package name and signing certificates, and starts its install. The constructor takes the
 * force flag, the notes and the URL, and onCreate binds the views and sets them up. The download
 * callbacks drive the progress bar and label and close the dialog when the download ends. Closing
 * unbinds the views, which is why the callbacks check them for null.
 */
package com.game.alarm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.pay.HttpUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsToast;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.Arrays;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.update_content)
    TextView tv_content;
    @Bind(R.id.progressbar)
    ProgressBar progressbar;
    @Bind(R.id.tv_update)
    TextView tvUpdate;
    @Bind(R.id.tv_character)
    TextView tvCharacter;

    public interface OnDialogClick {

    }

    private boolean forceUpdate;
    private String downloadUrl;
    private String updateMsg;
    private FragmentActivity activity;

    public UpdateDialog(FragmentActivity context, boolean forceUpdate, String updateMsg, String download_url) {
        super(context, R.style.dialog);
        activity = context;
        this.forceUpdate = forceUpdate;
        this.updateMsg = updateMsg;
        downloadUrl = download_url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(false);
        // A forced update cannot be cancelled with back and has no close icon, so only the end of
        // a download closes it.
        setCancelable(!forceUpdate);
        if (forceUpdate)
            ivClose.setVisibility(View.GONE);
        // Empty or null notes hide the notes heading; otherwise the trimmed text fills the content
        // view.
        if (TextUtils.isEmpty(updateMsg))
            tvCharacter.setVisibility(View.GONE);
        else {
            tvCharacter.setVisibility(View.VISIBLE);
            tv_content.setText(updateMsg.trim());
            Logout.log(this.getClass().getSimpleName(), "跟新内容：" + updateMsg);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
    }

    @OnClick({R.id.iv_close, R.id.tv_update})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_update:
                // Only http or https URLs start a download; any other value, null included, leaves
                // the tap with no effect.
                if (URLUtil.isHttpsUrl(downloadUrl) || URLUtil.isHttpUrl(downloadUrl)) {
                    HttpUtil.download(downloadUrl, new HttpUtil.DownloadCallback() {
                        @Override
                        public void onDownloadStart() {
                            // Turning off clicks on the label keeps a second tap from starting
                            // another download while this one runs.
                            if (tvUpdate != null)
                                tvUpdate.setClickable(false);
                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            if (isShowing())
                                dismiss();
                            // The downloaded file is installed only when its signatures match the
                            // running app's; otherwise the user is told the download failed.
                            if (!isSignedAsInstalledApp(file)) {
                                UtilsToast.show("下载失败");
                                return;
                            }
                            UtilsToast.show("下载成功");
                            DownloadService.getInstance();
                            DownloadManager.installApk(file.getAbsolutePath());
                        }

                        @Override
                        public void onDownloadProgress(int progress) {
                            if (progressbar != null)
                                progressbar.setProgress(progress);
                            // For a progress of 42, the label reads 42 followed by the percent
                            // sign and the update suffix.
                            if (tvUpdate != null)
                                tvUpdate.setText(progress + "%更新中");
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (isShowing())
                                dismiss();
                            UtilsToast.show("下载失败");
                        }
                    });
                }
                break;
        }
    }


    private boolean isSignedAsInstalledApp(File file) {
        // Reads the package name and signing certificates from the archive and from the installed
        // app. Any missing piece, a different package name or a lookup failure gives false, and
        // Arrays.equals also needs the certificates in the same order.
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void dismiss() {
        // unbind sets the view fields to null, so download callbacks that arrive after this find
        // them empty.
        super.dismiss();
        ButterKnife.unbind(this);
    }
}
