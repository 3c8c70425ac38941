/*
 * Hosts the charge screen in one fragment and passes every activity result to it, because the
 * payment flow is started from this activity and its answers arrive here.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Charge;
import com.game.alarm.utils.UtilsFragment;

/**
 * 充值：显示 Fragment_Charge，并把支付SDK（以本Activity启动）的结果交给它
 */
public class ChargeActivity extends BaseFragmentActivity {

    /**
     * Kept so that onActivityResult can reach the fragment directly. It is set in onCreate, before
     * any result can arrive.
     */
    private Fragment chargeFragment;

    @Override
    protected FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        chargeFragment = Fragment_Charge.newInstance();
        UtilsFragment.getInstance().addFragment(this, chargeFragment, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result is passed on unfiltered, and the fragment decides which
        // ones it handles.
        chargeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
