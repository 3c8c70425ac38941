/*
 * Shows the user's profile screen: avatar, name, masked phone number, balance, gift, coupon and
 * point counts, a message count tip and a badge with the number of download tasks, or a sign-in
 * prompt when no user is logged in. onCreateView binds the views and draws the badge and the user
 * section from App.getUserInfo(). After that, the screen is redrawn when other screens send a code
 * to onNavigate, when a pull-to-refresh fetches fresh user data, and when the download service
 * reports tasks added, finished or removed. Taps go through onClick to an analytics event and,
 * most of them only for a logged-in user, to another fragment. The logout button clears stored
 * login data and posts a logout request. The user info held by App is the shared state: nearly
 * every path reads it, and the gift and point updates in onNavigate and the refresh and logout
 * responses change it.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.UserBean;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.CircleImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_Mine extends BaseFragmentDownload implements
        PullToRefreshBase.OnRefreshListener {
    /**
     * Kept across view recreations: onCreateView inflates the layout only while this is null, so a
     * fragment that comes back from the back stack reuses the same view tree.
     */
    View rootView;

    @Bind(R.id.iv_icon)
    CircleImageView iv_icon;

    @Bind(R.id.rl_fm)
    RelativeLayout rlLogin;

    @Bind(R.id.userinfo_item1)
    LinearLayout userinfoItem1;

    @Bind(R.id.userinfo_item2)
    LinearLayout userinfoItem2;

    @Bind(R.id.userinfo_item3)
    RelativeLayout userinfoItem3;

    @Bind(R.id.userinfo_item5)
    LinearLayout userinfoItem5;

    @Bind(R.id.userinfo_item6)
    RelativeLayout userinfoItem6;

    @Bind(R.id.userinfo_bt)
    TextView userinfoBt;

    @Bind(R.id.tv_login)
    TextView tvLogin;

    @Bind(R.id.tv_phone)
    TextView tvPhone;

    @Bind(R.id.iv1_mini)
    ImageView iv1Mini;

    @Bind(R.id.tv_money)
    TextView tvMoney;

    @Bind(R.id.iv2_mini)
    ImageView iv2Mini;

    @Bind(R.id.tv_gift)
    TextView tvGift;

    @Bind(R.id.iv3_mini)
    ImageView iv3Mini;

    @Bind(R.id.tv_my_coupon)
    TextView tvCoupon;

    //飞币
    @Bind(R.id.ll_fb)
    LinearLayout llFb;
    @Bind(R.id.ll_my_f_money)
    LinearLayout llMyFb;

    //抵用券
    @Bind(R.id.ll_coupon)
    LinearLayout llCoupon;
    @Bind(R.id.ll_my_coupon)
    LinearLayout llMyCoupon;

    //礼包
    @Bind(R.id.ll_gift)
    LinearLayout llGift;
    @Bind(R.id.ll_my_gift)
    LinearLayout llMyGift;

    //积分
    @Bind(R.id.ll_score)
    LinearLayout llScore;
    @Bind(R.id.ll_my_score)
    LinearLayout llMyScore;

    @Bind(R.id.iv_download)
    ImageView iv_download;

    @Bind(R.id.ll_task_center)
    LinearLayout llTaskCenter;

    @Bind(R.id.iv_msg)
    ImageView ivMsg;

    @Bind(R.id.tv_mine)
    TextView tvMine;

    @Bind(R.id.tv_msg_tip)
    TextView tvMsgTip;

    @Bind(R.id.iv_score)
    ImageView ivScore;
    @Bind(R.id.tv_my_score)
    TextView tvMyScore;

    @Bind(R.id.pr_scroll_view)
    PullToRefreshScrollView prScrollView;
    /**
     * 下载任务更新 **
     */
    private BadgeView badgeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // With a null parent, the root's layout_ attributes are not applied against a
            // container at inflation time.
            rootView = inflater.inflate(R.layout.fragment_mine, null, false);
        }

        // Binding on every call is needed because onDestroyView unbinds and nulls the fields, even
        // when rootView itself survives.
        ButterKnife.bind(this, rootView);

        // The refresh listener, the badge and the user section all use bound views, so they must
        // come after bind.
        prScrollView.setOnRefreshListener(this);
        //刷新下载个数
        updateDownloadBadge();
        updateUserInfo();
        return rootView;
    }

    /**
     * Builds a new BadgeView on iv_download on every call and sets it to the current task count
     * from DownloadService. The download callbacks below reuse the stored badgeView and only
     * change its text.
     */
    public void updateDownloadBadge() {
        int taskCount = DownloadService.getInstance().getTaskCount();
        //小红点
        badgeView = new BadgeView(getActivity(), iv_download);
        badgeView.setBadgeText(taskCount);
    }


    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // 如果Fragment无效，则直接返回
        if (isFragmentInvalid()) {
            return;
        }
        // 登陆状态
        if (App.checkLogin(getActivity(), false)) {
            Logout.log("Fragment_Mine1:" + App.getUserInfo().getAvatar());
            // Only the avatar, name and phone views are null-checked; the visibility and count
            // views further down are used directly, so this method expects the fragment to be
            // bound.
            if (iv_icon != null) {
                // 拿到头像
                ImageLoaderHelper.getInstance().displayImage(iv_icon, App.getUserInfo().getAvatar());
            }

            // An empty username leaves tvLogin showing whatever text it already had, such as the
            // sign-in prompt set by the logged-out branch.
            if (!TextUtils.isEmpty(App.getUserInfo().getUsername())) {
                if (tvLogin != null) {
                    tvLogin.setText(App.getUserInfo().getUsername());
                    Logout.log("Fragment_Mine2:" + App.getUserInfo().getUsername());
                }
            }
            if (tvPhone != null) {
                if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                    String mobile = App.getUserInfo().getMobile();
                    // Keeps the first three characters and everything from index 7 on, hiding
                    // indexes 3 to 6: 13812345678 becomes 138****5678. The mobile string needs at
                    // least seven characters.
                    String phoneNumber = mobile.substring(0, 3) + "****" + mobile.substring(7);
                    Drawable drawable = App.getAppContext().getDrawable(R.drawable.my_iphone);
                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvPhone.setText(phoneNumber);
                    Logout.log("Fragment_Mine3:" + App.getUserInfo().getMobile());
                } else {
                    Drawable drawable = App.getAppContext().getDrawable(R.drawable.my_iphone);
                    tvPhone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvPhone.setText(R.string.tel_not_verify);
                    Logout.log("Fragment_Mine4:" + App.getUserInfo().getMobile());
                }
            }
            // When logged in, the mini icons are hidden and the count rows shown; the logged-out
            // branch does the reverse.
            iv1Mini.setVisibility(View.GONE);
            iv2Mini.setVisibility(View.GONE);
            iv3Mini.setVisibility(View.GONE);
            ivScore.setVisibility(View.GONE);

            llMyFb.setVisibility(View.VISIBLE);
            // The balance string is parsed as a double and cast to int, which drops the fraction
            // toward zero: "12.75" shows as 12.
            double balance = Double.parseDouble(App.getUserInfo().getBalance());

            int wholeBalance = (int) balance;
            tvMoney.setText(wholeBalance + "");

            llMyGift.setVisibility(View.VISIBLE);

            // The gift, coupon and point strings are shown as stored, with no parsing.
            tvGift.setText(App.getUserInfo().getGift());
            llMyCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(App.getUserInfo().getCoupon());

            llMyScore.setVisibility(View.VISIBLE);
            tvMyScore.setText(App.getUserInfo().getPoint());
            // The logout button is visible only in this logged-in branch.
            userinfoBt.setVisibility(View.VISIBLE);
        } else {
            // 未登录默认头像
            iv_icon.setImageResource(R.drawable.default_head);

            iv1Mini.setVisibility(View.VISIBLE);
            iv2Mini.setVisibility(View.VISIBLE);
            iv3Mini.setVisibility(View.VISIBLE);
            ivScore.setVisibility(View.VISIBLE);

            llMyFb.setVisibility(View.GONE);
            llMyScore.setVisibility(View.GONE);
            llMyGift.setVisibility(View.GONE);
            llMyCoupon.setVisibility(View.GONE);

            // Clearing the compound drawable removes the phone icon the logged-in branch set. The
            // message tip is hidden, because updateMessageTip only shows it for a logged-in user.
            tvLogin.setText(R.string.mine_now_login);
            tvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvPhone.setText(R.string.login_favorable);
            userinfoBt.setVisibility(View.GONE);
            tvMsgTip.setVisibility(View.GONE);
        }
    }

    /**
     * 消息数小红点
     */
    private void updateMessageTip() {
        // Runs only for a logged-in user with a bound tip view; otherwise the tip keeps its
        // current state.
        if (App.checkLogin(getActivity(), false) && tvMsgTip != null) {
            try {
                String notes = App.getUserInfo().getNotes();
                Logout.log(getLogTag(), "消息数:" + notes);
                // A null or non-numeric notes value throws NumberFormatException, which is caught
                // below and leaves the tip unchanged. A count of 3 shows the tip with mine_new_msg
                // formatted with 3; 0 or less hides it.
                int numbers = Integer.parseInt(notes);
                Logout.log(getLogTag(), "消息数numbers:" + numbers);
                if (numbers > 0) {
                    tvMsgTip.setVisibility(View.VISIBLE);
                    tvMsgTip.setText(App.getAppContext().getString(R.string.mine_new_msg, numbers));
                } else {
                    tvMsgTip.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets no arguments; the screen draws everything from App's user info when its view is
     * created.
     */
    public static Fragment_Mine newInstance() {
        return new Fragment_Mine();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field while rootView is kept, which is why several callbacks
        // check fields for null.
        ButterKnife.unbind(this);
    }

    @Override
    protected void loadData(boolean visible) {

    }

    /**
     * 处理界面消息
     */
    @Override
    public void onNavigate(int code, Bundle data) {
        // Handles codes sent through UtilsFragment.notifyFragment. Codes not listed here are ignored.
        // Only 17 and 19 change the stored user info; the rest just redraw from it.
        switch (code) {
            // updateUserInfo runs first, so for a logged-out user it has already hidden the tip
            // when updateMessageTip skips.
            case 4:// 确保用户登录状态 更新界面状态
                updateUserInfo();
                updateMessageTip();
                break;
            // Codes 8 and 9 redraw only the avatar or only the name from App's user info and leave
            // the rest of the screen as it is.
            case 8:// 更新用户头像
                Logout.log("disPlayCover");
                if (iv_icon != null) {
                    String cover = App.getUserInfo().getAvatar();
                    // 拿到头像
                    ImageLoaderHelper.getInstance().displayImage(iv_icon, cover);
                }
                break;
            case 9:// 更新用户昵称
                if (tvLogin != null) {
                    tvLogin.setText(App.getUserInfo().getUsername());
                }
                break;
            // Binding and unbinding a phone both redraw the whole section, because the phone line
            // and its icon depend on whether a mobile is stored.
            case 10://解绑手机
                Logout.log("解绑手机 更新主界面");
                updateUserInfo();
                break;
            case 11://绑定手机
                Logout.log("绑定手机 更新主界面");
                updateUserInfo();
                break;
            case 16://更新余额
                Logout.log(getLogTag(), "我的里面刷新余额2");
                // Shows the balance string as stored, without the int truncation that
                // updateUserInfo applies, so "12.75" appears here as 12.75 until the next full
                // redraw.
                if (tvMoney != null) {
                    tvMoney.setText(App.getUserInfo().getBalance());
                }
                if (getActivity() != null) {
                    // tv1_my_fb is looked up in the whole activity, not in rootView, so this
                    // updates a view of another screen when it is in the activity's hierarchy;
                    // null means it is not.
                    TextView tv1MyFb = (TextView) getActivity().findViewById(R.id.tv1_my_fb);
                    if (tv1MyFb != null) {
                        Logout.log(getLogTag(), "刷新视图2");
                        tv1MyFb.setText("￥" + App.getUserInfo().getBalance());
                    }
                }
                break;
            case 17://刷新礼包
                // Adds one to the stored gift count and writes it back to App, so later redraws
                // show the same value: a stored "4" becomes 5.
                int gift = Integer.valueOf(App.getUserInfo().getGift()) + 1;
                Logout.log(getLogTag(), "我的里面刷新礼包：" + gift);
                App.getUserInfo().setGift(String.valueOf(gift));
                if (tvGift != null) {
                    tvGift.setText(String.valueOf(gift));
                }
                break;
            case 19://刷新积分数
                // Defaults to 3 points when there is no bundle or the bundle's score is empty.
                String score = "3";
                if (data != null) {
                    score = data.getString("score");
                    if (TextUtils.isEmpty(score)) {
                        score = "3";
                    }
                }
                // The added score is written back to App before it is shown: stored points "10"
                // with no bundle give 13, and with score "5" give 15.
                int total = Integer.parseInt(App.getUserInfo().getPoint()) + Integer.valueOf(score);
                App.getUserInfo().setPoint(String.valueOf(total));
                Logout.log("123", "我的里面刷新积分：" + App.getUserInfo().getPoint());
                if (tvMyScore != null) {
                    tvMyScore.setText(App.getUserInfo().getPoint());
                }
                break;
            case 18://刷新消息小红点
                updateMessageTip();
                break;
        }


    }


    @Override
    @OnClick({R.id.ll_gift, R.id.iv_download,
            R.id.rl_fm, R.id.ll_fb, R.id.ll_score, R.id.ll_coupon,
            R.id.userinfo_item1, R.id.userinfo_item2,
            R.id.ll_task_center, R.id.userinfo_item6, R.id.userinfo_item3,
            R.id.userinfo_item5, R.id.userinfo_bt})
    @Instrumented
    public void onClick(View v) {
        // Passes the tap to VdsAgent before routing it.
        VdsAgent.onClick(this, v);
        // Each branch first records an analytics event through MobclickAgent, even when the login
        // check after it fails. userinfo_item1, iv_download and userinfo_item5 open their screens
        // without a login check.
        switch (v.getId()) {
            case R.id.ll_gift: //我的礼包
                MobclickAgent.onEvent(getContext(), "gift_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Gift.newInstance(), true);
                }
                break;
            case R.id.iv_download://下载管理
                MobclickAgent.onEvent(getContext(), "download_manage_my");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
                break;
            case R.id.rl_fm: //账号管理
                MobclickAgent.onEvent(getContext(), "account_manage_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NumberManager.newInstance(), true);
                }
                break;
            case R.id.ll_fb://飞币
                MobclickAgent.onEvent(getContext(), "FB_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_FB.newInstance(), true);
                }
                break;
            case R.id.ll_score://积分明细
                MobclickAgent.onEvent(getContext(), "integral_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Score_Detail.newInstance(), true);
                }
                break;
            case R.id.ll_coupon://抵用券
                MobclickAgent.onEvent(getContext(), "certificate_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                }
                break;
            case R.id.userinfo_item1: //我的游戏
                MobclickAgent.onEvent(getContext(), "game_my");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Game.newInstance(), true);
                break;
            case R.id.userinfo_item2://我的期待
                MobclickAgent.onEvent(getContext(), "expect_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Follow.newInstance(), true);
                }
                break;
            case R.id.ll_task_center://任务中心
                MobclickAgent.onEvent(getContext(), "task_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Center.newInstance(), true);
                }
                break;
            case R.id.userinfo_item6: //消息中心
                MobclickAgent.onEvent(getContext(), "notification_my");
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NotificationMessage.newInstance(), true);
                }
                break;
            case R.id.userinfo_item3://分享
                MobclickAgent.onEvent(getContext(), "share_my");
                if (App.checkLogin(getActivity(), true)) {
                    // startActivityForResult is called on the activity, so the result for request
                    // code 200 goes to the activity's onActivityResult, not to this fragment's.
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    getActivity().startActivityForResult(intent, 200);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            case R.id.userinfo_item5: //设置
                MobclickAgent.onEvent(getContext(), "settings_my");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_SystemSetting.newInstance(), true);
                break;
            case R.id.userinfo_bt: //退出登录
                // Logout runs only from onConfirm; cancelling does nothing.
                HcbDialog hcbDialog = new HcbDialog(getActivity(), "退出登录", "确认退出当前帐号？", 0, "取消", "确定");
                hcbDialog.show();
                hcbDialog.setOnDialogClickListener(new HcbDialog.OnDialogClick() {
                    @Override
                    public boolean onKey(int keyCode, KeyEvent event) {
                        return false;
                    }

                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }

    }

    /**
     * 退出当前用户
     */
    private void logout() {
        // Stored login info is cleared before the request is sent, so it is gone even if the
        // request fails or the fragment is invalid by the time the response arrives.
        UtilsShared.clearLoginInfo(getActivity());
        Map<String, TreeMap<String, String>> map = UtilsUrl.logoutRequest();
        // One post per url in the map returned by logoutRequest.
        for (String url : map.keySet()) {
            HttpManager.post(url, map.get(url), new SimpleRequestCallback(true, this) {
                @Override
                public void onResponse(Object response) {
                    handleLogout((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                public void handleLogout(String response) {
                    // The base callback's onResponse runs first, even when the fragment has become
                    // invalid.
                    super.onResponse(response);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    //注销用户，清除推送标签
                    PushManager.getInstance().unBindAlias(getActivity(), App.getUserInfo().getUid(), true);
                    Bundle bundle = new Bundle();
                    bundle.putString("follow", "0");
                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
                    // This has to follow unBindAlias, which reads the uid from the current user
                    // info.
                    App.setUserInfo(null);
                    // User info is now null, so checkLogin fails: Fragment_Home (code 4) clears its
                    // message dot and has the logged-out layout drawn here.
                    UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 4, null);
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新用户金额 次数
        refreshUserData();
    }

    public void refreshUserData() {
        // Without a logged-in user nothing is fetched, but onRefreshComplete still has to be
        // called, or the pull-to-refresh indicator keeps spinning.
        if (!App.checkLogin(getActivity(), false)) {
            prScrollView.onRefreshComplete();
            return;
        }

        // The request uses the current user's token; each url in the map gets one post, and its
        // response is parsed into a UserBean.
        Map<String, TreeMap<String, String>> map = UtilsUrl.getUserInfoParams(App.getUserInfo().getToken());
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), UserBean.class, new SimpleRequestCallback(false, this) {
                @Override
                public void onResponse(Object response) {
                    handleUserInfo((UserBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the stored user info is kept and only the indicator is stopped,
                    // and only while the fragment is valid, since prScrollView may already be
                    // unbound.
                    if (!isFragmentInvalid()) {
                        prScrollView.onRefreshComplete();
                    }
                }

                public void handleUserInfo(UserBean bean) {
                    super.onResponse(bean);

                    Logout.log("刷新用户信息:" + bean);
                    if (isFragmentInvalid()) {
                        return;
                    }

                    // Completion comes before the status check, so the indicator stops for status
                    // 1, for any other status and for a null bean.
                    prScrollView.onRefreshComplete();

                    if (bean != null) {
                        // Status 1 replaces the whole stored user info with the response data and
                        // sends code 4 to Fragment_Home. Any other status shows the server's info
                        // text as a toast and keeps the old data.
                        if (bean.getStatus() == 1) {
                            App.setUserInfo(bean.getData());
                            //刷新主界面
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 4, null);
                        } else {
                            UtilsToast.show(bean.getInfo());
                        }
                    }
                }

            });
        }


    }

    /**
     * State changes, errors and installs leave the badge as it is.
     */
    @Override
    public void onStateChanged(DownloadInfo info) {
    }

    /**
     * Finished, added and removed tasks all refresh the badge with the current task count. The null
     * checks cover callbacks that arrive before onCreateView or after unbind.
     */
    @Override
    public void onFinished(DownloadInfo info) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getInstance().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
    }

    @Override
    public void onError(DownloadInfo info, String errorMsg, Exception e) {
    }

    @Override
    public void onAdded(DownloadInfo info) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getInstance().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
    }

    @Override
    public void onInstalled(DownloadInfo info) {

    }

    @Override
    public void onRemoved(DownloadInfo info) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getInstance().getTaskCount());
        if (badgeView != null && iv_download != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
    }
}
