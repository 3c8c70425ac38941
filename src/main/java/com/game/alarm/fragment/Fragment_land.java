/*
 * Login screen that works as a hub: it inflates fragment_user_landing, binds four views and routes
 * clicks. tvNewnumber opens registration and tvForgetPassword opens password recovery, both
 * through UtilsFragment.addFragment. ll pops the current fragment. onNavigate and loadData do
 * nothing here.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 登陆页
 */

public class Fragment_land extends BaseFragment {

    @Bind(R.id.tb_top_normal)
    ImageButton tbTopNormal;
    @Bind(R.id.tv_newnumber)
    TextView tvNewnumber;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @Bind(R.id.ll)
    LinearLayout ll;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_landing, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll, R.id.tv_newnumber, R.id.tv_forget_password})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_newnumber:
                // A new Fragment_registernewnumber is made on each tap, so returning to this
                // screen and tapping again builds a fresh registration page, not a reused one.
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_registernewnumber.newInstance(), true);
                break;
            case R.id.tv_forget_password:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_findpassword.newInstance(), true);
                break;
            case R.id.ll:
                // ll acts as a back control and hands the hosting activity to
                // UtilsFragment.popFragment.
                UtilsFragment.getInstance().popFragment(getActivity());
                break;

        }
    }
}
