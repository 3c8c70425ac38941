/*
 * Main screen: adds the home fragment once, listens for user-message broadcasts while it exists,
 * and sends launch or re-delivered intents either to an in-app web page or to PushActivity.
 * Broadcasts and sign-in results become numeric codes passed to the home fragment through
 * UtilsFragment.notifyFragment. The receiver is registered in onCreate and unregistered in
 * onDestroy, in step with the isOpen flag.
 */
package com.game.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.utils.UtilsFragment;

/**
 * 主页：承载Fragment_Home（首页、游戏、礼包、我的四个tab）
 */
public class MainTabActivity extends BaseFragmentActivity {

    /**
     * 用户消息广播：extras "msg_type"（"notes" 或 "service_msg"）与 "show"
     */
    public static String userMsgAction = "com.game.alarm.action.USER_MSG";

    /**
     * 主页是否打开着（onCreate 到 onDestroy）：打开时客服推送只在首页提示
     */
    public static boolean isOpen;

    /**
     * Any msg_type other than service_msg, including a missing one, takes the notes branch.
     */
    private final BroadcastReceiver userMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if ("service_msg".equals(intent.getStringExtra("msg_type"))) {
                // 客服消息：20 显示首页客服角标，21 取消
                UtilsFragment.getInstance().notifyFragment(MainTabActivity.this, Fragment_Home.class,
                        intent.getBooleanExtra("show", false) ? 20 : 21, data);
            } else {
                // 通知消息：show 为 false 时（推送打开了一条消息）未读数减一，再按未读数显示或取消"我的"红点
                if (!intent.getBooleanExtra("show", true)) {
                    // Expects the stored notes count to be whole-number text. With "3" it becomes
                    // "2"; with "0" the result -1 is clamped back to "0".
                    int unread = Integer.parseInt(App.getUserInfo().getNotes()) - 1;
                    App.getUserInfo().setNotes(String.valueOf(Math.max(unread, 0)));
                }
                // Code 18 is sent whether or not the count changed, and the broadcast's extras go
                // with it.
                UtilsFragment.getInstance().notifyFragment(MainTabActivity.this, Fragment_Home.class, 18, data);
            }
        }
    };

    @Override
    protected FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Skipped on re-creation because the fragment manager restores the home fragment itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            UtilsFragment.getInstance().addFragment(this, Fragment_Home.newInstance(), false);
        }
        registerReceiver(userMsgReceiver, new IntentFilter(userMsgAction));
        isOpen = true;
        // Handles the extras of the launching intent; when the activity is reused, later intents
        // arrive through onNewIntent instead.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 欢迎页转来的 "url" 在应用内网页打开，推送的 push_type/push_data 交给 PushActivity
     */
    private void handleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(url, ""), true);
        }
        // The two checks are independent, so an intent carrying both a url and a push_type opens
        // the web page and also starts PushActivity.
        if (intent.getStringExtra("push_type") != null) {
            Intent push = new Intent(this, PushActivity.class);
            // All extras are copied, so PushActivity receives push_type, push_data and anything
            // else the intent held.
            push.putExtras(intent.getExtras());
            startActivity(push);
        }
    }

    /**
     * SignActivity 返回 401（登录、注册）或 402（改密码后已退出）：刷新"我的"的登录状态；
     * 402 时像退出登录一样离开帐号管理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; only these result codes matter, whichever screen was
        // started.
        if (resultCode == 401 || resultCode == 402) {
            UtilsFragment.getInstance().notifyFragment(this, Fragment_Home.class, 4, null);
        }
        if (resultCode == 402) {
            // Runs after the code-4 refresh, so the home fragment already shows the signed-out
            // state when it returns to the top.
            UtilsFragment.getInstance().popToFragment(this, Fragment_Home.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before isOpen is cleared and before super.onDestroy, matching the
        // registration in onCreate.
        unregisterReceiver(userMsgReceiver);
        isOpen = false;
        super.onDestroy();
    }
}
