/*
 * Hosts the invite-friends fragment and hands share results back to it. The fragment is added only
 * on first creation and is found again by its class-name tag, so the lookup also works after the
 * activity is re-created.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.Fragment_Invitefriends;
import com.game.alarm.utils.UtilsFragment;

/**
 * 邀请好友（分享赚）：显示 Fragment_Invitefriends，分享奖励提交后它设置结果 201
 */
public class ShareActivity extends BaseFragmentActivity {

    @Override
    protected FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            UtilsFragment.getInstance().addFragment(this, Fragment_Invitefriends.newInstance(), false);
        }
    }

    /**
     * QQ 与 QQ 空间分享的结果交给 Fragment_Invitefriends
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment_Invitefriends fragment = (Fragment_Invitefriends) getSupportFragmentManager()
                .findFragmentByTag(Fragment_Invitefriends.class.getName());
        // Null when no fragment carries that tag, and then the result is dropped. Only requestCode
        // and data are passed on; resultCode is not.
        if (fragment != null) {
            fragment.handleShareResult(requestCode, data);
        }
    }
}
