/*
 * Shows the user's balance and a recommended balance-reward activity, with buttons to go back,
 * open the charge screen or open the charge history. onCreateView inflates the layout once and
 * reuses it, binding the fields and filling the action bar and balance on every call. When the
 * fragment is visible, loadData posts the activity request, and the reply sets the image, the text
 * and a click that opens the activity page in a web fragment. onDestroyView unbinds the fields, so
 * replies check isFragmentInvalid before touching views.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.PayActivityRecommendBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_My_FB extends BaseFragment {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.tv_my_pay)
    TextView tvMyPay;
    @Bind(R.id.tv1_my_fb)
    TextView tv1MyFb;
    @Bind(R.id.iv_acty)
    ImageView ivActy;
    @Bind(R.id.tv_acty)
    TextView tvActy;

    /**
     * Kept across view re-creations so the layout is inflated only once per fragment instance.
     */
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_fb, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call because onDestroyView unbinds, which nulls the fields even
        // though rootView is kept.
        ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    private void loadBalanceActivity() {
        Map<String, TreeMap<String, String>> params = UtilsUrl.getPayActivityRequest();
        for (final String key : params.keySet()) {
            // Each pass cancels whatever is held in the shared request field before storing the
            // new request, so with several keys only the last request stays pending.
            cancelRequest();
            request = HttpManager.postGson(key, params.get(key), PayActivityRecommendBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((PayActivityRecommendBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) {

                    }
                }

                public void handleResponse(PayActivityRecommendBean response) {
                    super.onResponse(response);
                    // The reply can arrive after the view is gone; without this check the bound
                    // fields below would be null.
                    if (isFragmentInvalid()) return;
                    // 余额奖励活动 推荐
                    PayActivityRecommendBean.DataBean.BalanceActivityBean balance_activity = response.getData().getBalance_activity();
                    Logout.log(getLogTag(), "哈哈哈哈哈" + response.getData().getPay_activity().toString());
                    ImageLoaderHelper.getInstance().displayImage(ivActy, balance_activity.getCover());
                    tvActy.setText(balance_activity.getDescription());
                    // Copied into a final local so the click listener opens the address from this
                    // reply.
                    final String activityUrl = balance_activity.getUrl();
                    //给活动推荐图片设置点击事件
                    ivActy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            UtilsFragment.getInstance().addFragment(getActivity(),FragmentWeb.newInstance(activityUrl, getString(R.string.mini_recommend)), true);
                        }
                    });

                }
            });
        }
    }

    private void setupViews() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading2, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.charge_detail);
        actionbar.setRightTextListener(this);
        // The balance is read from the cached user info each time the view is created, not fetched
        // here.
        tv1MyFb.setText("￥" + App.getUserInfo().getBalance());
    }

    public static Fragment_My_FB newInstance() {
        return new Fragment_My_FB();
    }

    @Override
    protected void loadData(boolean visible) {
        // Only a visible fragment starts the request, so the reward activity is fetched when the
        // page is shown.
        if(visible){
            loadBalanceActivity();
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }
    @Override
    protected void loadDataIfVisible() {
        super.loadDataIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.actionbar, R.id.tv_my_pay})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack there is no fragment to pop, so back finishes the whole
                // activity; otherwise the top fragment is popped.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
            case R.id.tv_my_pay:
                // The charge screen opens only after the login check passes; its result comes back
                // to the activity under request code 300, with a slide-left transition.
                if (App.checkLogin(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    getActivity().startActivityForResult(intent, 300);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.actionbar_right_text_click:
                // The right action-bar text opens the charge detail list as a new fragment.
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Charge_Detail.newInstance(), true);
                break;
        }
    }
}
