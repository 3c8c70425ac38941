/*
 * Shows the sign fragment in the mode given by the launching intent's index extra, which defaults
 * to 0 when the extra is absent.
 */
package com.game.alarm.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Sign;
import com.game.alarm.utils.UtilsFragment;

/**
 * 登录、注册、找回密码：以 extra "index" 的模式显示 Fragment_Sign，结果 401（登录/注册）、402（改密码）由它设置
 */
public class SignActivity extends BaseFragmentActivity {

    @Override
    protected FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On re-creation the fragment manager restores the existing fragment, so the index extra
        // is read only on first creation.
        if (savedInstanceState == null) {
            UtilsFragment.getInstance().addFragment(this, Fragment_Sign.newInstance(getIntent().getIntExtra("index", 0)), false);
        }
    }
}
