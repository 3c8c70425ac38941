/*
 * Shows the About Us screen. Version labels are filled locally, and the site, WeChat and business
 * QQ texts come from a server request started each time the view is created. Taps copy the contact
 * texts to the clipboard, open the feedback screen, check for an update or go back. loadData does
 * nothing here, so loading depends only on view creation.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.AboutUs;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.UpdateManager;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_AboutUs extends BaseFragment {

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Bind(R.id.tv_user_businesscooperation)
    TextView tvUserBusinesscooperation;

    @Bind(R.id.tv_user_officialwx)
    TextView tvUserOfficialwx;

    @Bind(R.id.tv_user_officialweb)
    TextView tvUserOfficialweb;

    @Bind(R.id.tv_user_apkedition)
    TextView tvUserApkedition;

    @Bind(R.id.tv_user_version)
    TextView tvUserVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_* attributes are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_user_systemsetting_aboutus, null);
        ButterKnife.bind(this, view);
        initViews();
        // Runs on every view creation; the response callback fills the three contact text views.
        loadAboutUs();
        return view;
    }

    private void loadAboutUs() {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.aboutUs();
        for (final String url : urlMap.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, urlMap.get(url), AboutUs.class, new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                handleAboutUsResponse((AboutUs) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After the base error handling, nothing more is done here, so the contact
                    // views keep their layout text.
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) {
                        return;
                    }
                }

                // super.onResponse runs first; the views are written only while the fragment is
                // still valid.
                public void handleAboutUsResponse(AboutUs response) {
                    super.onResponse(response);
                    if (isFragmentInvalid()) { // 加载后回调检查
                        return;
                    }

                    String site_str = response.getData().getSite();
                    String weixin_str = response.getData().getWeixin();
                    String business_qq_str = response.getData().getBusiness_qq();
                    tvUserOfficialweb.setText(site_str);
                    tvUserOfficialwx.setText(weixin_str);
                    tvUserBusinesscooperation.setText(business_qq_str);
                }

            });
        }
    }

    private void initViews() {
        actionbar.addLeftTextView(R.string.Mine_systemsetting15, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        // The version name gets "build" appended with no space: "1.2.0" becomes "1.2.0build".
        tvUserApkedition.setText(UtilsDeviceInfo.getVersionName() + "build");
        tvUserVersion.setText(UtilsDeviceInfo.getVersionName());
    }

    public static Fragment_AboutUs newInstance() {
        return new Fragment_AboutUs();
    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public void onNavigate(int code, Bundle data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.tv_user_businesscooperation, R.id.tv_user_officialwx, R.id.tv_user_version, R.id.rl_user_feedback})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack this fragment is the activity's only screen, so back
                // finishes the activity instead of popping.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;

            case R.id.rl_user_feedback: // 意见反馈
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_User_Feedback.newInstance(), true);
                break;

            // Copies whatever text the view currently shows: the server value once it has loaded,
            // otherwise the layout's text.
            case R.id.tv_user_officialwx:
                UtilsApp.copyToClipboard(tvUserOfficialwx.getText().toString(), getContext());
                break;

            case R.id.tv_user_businesscooperation:
                UtilsApp.copyToClipboard(tvUserBusinesscooperation.getText().toString(), getContext());
                break;

            case R.id.tv_user_version: // 版本
                checkUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * The update dialog opens only while the fragment still has an activity and receives the force
     * flag, change log and download URL; if there is no update, a toast is shown instead.
     */
    private void checkUpdate() {
        UpdateManager.checkUpdate(getActivity(), new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateAvailable(String changeLog, String downloadUrl, boolean forceUpdate) {
                if (getActivity() != null) {
                    new UpdateDialog(getActivity(), forceUpdate, changeLog, downloadUrl).show();
                }
            }

            @Override
            public void onNoUpdate() {
                UtilsToast.show(R.string.version_no_new);
            }
        });
    }
}
