/*
 * Shows the result of a payment: the amount text built from the "amount" argument, an
 * XCGuaguakaView laid over part of the screen, and a link to Fragment_My_Coupon. onCreateView
 * reuses the cached root view and routes its click targets and the action-bar right text to
 * onClick, which tells them apart by id. loadData fills in the amount each time the fragment
 * becomes visible. When the XCGuaguakaView reports completion it is hidden, tapping gua_tv hides
 * mGuaBtnParentRl, and the right action-bar text closes the fragment.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.XCGuaguakaView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class Fragment_Charge_OK extends BaseFragment {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.tv_complete)
    TextView tvComplete;
    @Bind(R.id.charge_ggk)
    XCGuaguakaView xcGuaguakaView;
    @Bind(R.id.gua_parent_rl)
    RelativeLayout mGuaBtnParentRl;//刮刮乐按钮父控件
    @Bind(R.id.gua_tv)
    TextView mGuaTv;
    @Bind(R.id.charge_gift_name_tv)
    TextView mGuaGiftNameTv;
    @Bind(R.id.charge_gift_spec_tv)
    TextView mGuaSpecTv;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once; a recreated view reuses the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charge_ok, container, false);
        }
        // Detaches a cached root from its previous container, since a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);

        initActionBar();

        // The view is given empty text and the task_bg drawable, and it is set to GONE once its
        // completion callback fires.
        xcGuaguakaView.setText("");
        xcGuaguakaView.setDrawableBg(R.drawable.task_bg);
        xcGuaguakaView.setOnCompleteListener(new XCGuaguakaView.OnCompleteListener() {
            @Override
            public void onComplete() {
                // 已经刮开
                xcGuaguakaView.setVisibility(View.GONE);
            }
        });

        // A tap on mGuaBtnParentRl itself matches no case in onClick and does nothing; only gua_tv
        // and charge_gift_spec_tv have cases.
        mGuaBtnParentRl.setOnClickListener(this);
        mGuaTv.setOnClickListener(this);
        mGuaSpecTv.setOnClickListener(this);

        // The coupon-list label is underlined through an HTML u tag, and tapping this text leads
        // to the coupon fragment.
        mGuaSpecTv.setText(Html.fromHtml("前往“<u>我的礼券</u>”中查看"));
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleText(R.string.pay_ok);
        actionbar.addRightTextView(R.string.pay_complete);
        // The right text's click arrives in onClick as actionbar_right_text_click and pops this
        // fragment.
        actionbar.setRightTextListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_right_text_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.gua_tv:
                mGuaBtnParentRl.setVisibility(View.GONE);
                break;
            case R.id.charge_gift_spec_tv:
                // Fragment_My_Coupon opens only when App.checkLogin returns true.
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                }
                break;
        }
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    protected void loadData(boolean visible) {
        // Runs on every visible call, so the amount text is rewritten from the arguments each
        // time.
        if (visible) {
            showAmount(1);
        }

    }

    private void showAmount(int type) {
        // Needs arguments set on the fragment, since getArguments is used without a null check;
        // the amount string is inserted into the pay_result format.
        tvComplete.setText(getString(R.string.pay_result, getArguments().getString("amount")));
    }
}
