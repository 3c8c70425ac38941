/*
 * Runs the system settings screen: a version label plus rows for account and security, checking
 * for updates, clearing caches and about. onCreateView inflates the layout, binds the annotated
 * fields, then calls initViews, which needs those fields and so must run after binding. onClick
 * picks an action by view id: it pushes or pops fragments through UtilsFragment, starts an update
 * check, or deletes cache directories behind a progress dialog. updateDialog keeps the last update
 * dialog shown so that onDestroyView can close it.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.http.RequestCallbackDialog;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.UpdateManager;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class Fragment_SystemSetting extends BaseFragment {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.tv_user_currentversion)
    TextView tvUserCurrentversion;
    @Bind(R.id.rl_user_numberandsafe)
    RelativeLayout rlUserNumberandsafe;
    @Bind(R.id.rl_user_checkupdates)
    RelativeLayout rlUserCheckupdates;
    @Bind(R.id.rl_user_cleancache)
    RelativeLayout rlUserCleancache;
    @Bind(R.id.rl_user_aboutus)
    RelativeLayout rlUserAboutus;
    private UpdateDialog updateDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not resolved against
        // the container, and the view is not attached here; the fragment manager attaches the
        // returned view.
        View contentView = inflater.inflate(R.layout.fragment_user_systemsetting, null);
        ButterKnife.bind(this, contentView);
        initViews();
        return contentView;
    }

    private void initViews() {
        // The left view is registered with this fragment as its listener. onClick's
        // actionbar_left_view_click case is the one that pops this screen, even though that id is
        // not in the @OnClick list.
        actionbar.addLeftTextView(R.string.system_setting, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        // The label is a fixed prefix plus whatever version name UtilsDeviceInfo reports.
        tvUserCurrentversion.setText("当前版本：" + UtilsDeviceInfo.getVersionName());
    }

    public static Fragment_SystemSetting newInstance() {
        return new Fragment_SystemSetting();
    }

    /**
     * Nothing is fetched on visibility changes, because all content is static and is set once in
     * initViews.
     */
    @Override
    protected void loadData(boolean visible) {
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbinding, the bound fields are null, so any callback that runs later must not
        // touch them.
        ButterKnife.unbind(this);

        // An update dialog from an earlier check may still be open. It is dismissed so it does not
        // stay on screen after the view is gone.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    @OnClick({R.id.rl_user_numberandsafe, R.id.rl_user_aboutus, R.id.rl_user_checkupdates, R.id.rl_user_cleancache})
    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before the id switch handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // 关闭页面
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.rl_user_numberandsafe:
                // 账号与安全
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NumberManager.newInstance(), true);
                }
                break;
            case R.id.rl_user_checkupdates:
                // 检查更新
                checkUpdate();
                break;
            case R.id.rl_user_cleancache:
                // 清除缓存
                final RequestCallbackDialog cacheDialog = new RequestCallbackDialog(getActivity(), null);
                cacheDialog.setCancelable(false);
                cacheDialog.setCanceledOnTouchOutside(false);
                cacheDialog.show();

                // The task's doInBackground does the deletion work, and its return value is handed
                // to onResult, which casts it back to the String that cleanCache returns.
                MyAsyncTask.start(new MyTask.OperateResultListener() {
                    @Override
                    public Object doInBackground() {
                        return cleanCache();
                    }

                    @Override
                    public void onResult(Object result) {
                        onCleanFinished((String) result);
                    }

                    // Deletes the cache, temp and image directories held by FileManager, then
                    // returns the cleancash string. onCleanFinished ignores that value and shows
                    // the same resource by id.
                    private String cleanCache() {
                        FileManager.deleteDir(FileManager.cacheDir);
                        FileManager.deleteDir(FileManager.tempDir);
                        FileManager.deleteDir(FileManager.imageDir);
                        return App.getAppResources().getString(R.string.cleancash);
                    }

                    private void onCleanFinished(String result) {
                        UtilsToast.show(R.string.cleancash);
                        // This is the only place the non-cancelable cleaning dialog is closed.
                        cacheDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_user_aboutus:
                // 关于我们
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_AboutUs.newInstance(), true);
                break;
        }
    }

    private void checkUpdate() {
        // The callback may arrive after the user has left the screen. onUpdateAvailable therefore
        // checks getActivity() before building a dialog, while onNoUpdate only shows a toast.
        UpdateManager.checkUpdate(getActivity(), new UpdateManager.UpdateCallback() {
            // 有新版本
            @Override
            public void onUpdateAvailable(String updateMsg, String downloadUrl, boolean isForceUpdate) {
                if (getActivity() != null) {
                    // Assigning a new dialog replaces the earlier reference, so onDestroyView
                    // dismisses only the most recent one. isForceUpdate, the message and the
                    // download URL are passed through unchanged.
                    updateDialog = new UpdateDialog(getActivity(), isForceUpdate, updateMsg, downloadUrl);
                    updateDialog.show();
                }
            }

            // 无新版本
            @Override
            public void onNoUpdate() {
                UtilsToast.show(R.string.version_no_new);
            }
        });
    }
}
