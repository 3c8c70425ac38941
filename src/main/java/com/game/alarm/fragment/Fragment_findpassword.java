/*
 * Shows the recover-password screen: it inflates fragment_user_find_password, binds its views and
 * sets the title text. Clicks on the six listed views all reach onClick, where only ll does
 * anything: it pops the fragment through UtilsFragment. The other cases, along with onNavigate and
 * loadData, are empty.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * 忘记密码
 */

public class Fragment_findpassword extends BaseFragment {

    @Bind(R.id.et_find_phone)
    EditText etFindPhone;
    @Bind(R.id.et_find_password)
    EditText etFindPassword;
    @Bind(R.id.sign_password_bt)
    TextView signPasswordBt;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.sign_bt)
    TextView signBt;
    @Bind(R.id.tb_top_normal)
    ImageButton tbTopNormal;
    @Bind(R.id.tv_top_norma2)
    TextView tvTopNorma2;
    @Bind(R.id.ll)
    LinearLayout ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the returned view is what the fragment
        // shows.
        View view = inflater.inflate(R.layout.fragment_user_find_password, null);
        ButterKnife.bind(this, view);
        // tvTopNorma2 is non-null only because ButterKnife.bind ran on the line before; setting it
        // earlier would throw.
        tvTopNorma2.setText("找回密码");
        return view;
    }
    public static Fragment_findpassword newInstance() {
        return new Fragment_findpassword();
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    protected void loadData(boolean visible) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and clears the bound fields, so any use of them after
        // this point finds null.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll, R.id.et_new_password, R.id.sign_bt, R.id.et_find_phone, R.id.sign_password_bt, R.id.et_find_password})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dispatches on the clicked view's id; VdsAgent is told of the click first, whichever
        // branch follows. Ids in the @OnClick list with no work still need a case so the switch
        // covers them.
        switch (view.getId()) {
            case R.id.ll:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.et_new_password:
                break;
            case R.id.sign_bt:
                break;
            case R.id.et_find_phone:
                break;
            case R.id.sign_password_bt:
                break;
            case R.id.et_find_password:
                break;

        }
    }

}
