/*
 * Connects a Fragment_Mine instance to the views of its inflated layout and later lets them go, as
 * the ButterKnife binder for that class. bind looks up each layout id in source through the
 * finder, casts the result to the type of the matching field and stores it on target. For thirteen
 * of these views it also attaches a debouncing click listener that passes the tap to
 * target.onClick, which then tells the views apart by id. unbind clears the same thirty-two
 * fields, so bind must run on a created view before the fragment uses them, and unbind runs once
 * that view is torn down.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The type parameter lets this binder serve Fragment_Mine or any subclass of it, because every
 * view is written into target's fields.
 */
public class Fragment_Mine$$ViewBinder<T extends Fragment_Mine> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so if the layout in source lacks any of these ids, bind
   * fails with an error that carries the description string, such as field 'iv_icon', instead of
   * leaving the field null. The one local view variable is reused for each id in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    // castView converts to the declared field type, here CircleImageView, so a layout whose view
    // under this id has another class fails at this step.
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    // The description names both the field and the click method because this one view fills the
    // field and also receives a listener.
    view = finder.findRequiredView(source, R.id.rl_fm, "field 'rlLogin' and method 'onClick'");
    target.rlLogin = finder.castView(view, R.id.rl_fm, "field 'rlLogin'");
    // DebouncingOnClickListener drops a tap that comes before the previous one has been handled on
    // the main thread, so a double tap opens one screen, not two. The block is shared by all such
    // listeners, so a tap on one row also blocks a near-instant tap on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes the tapped view to the same target.onClick, which routes by
        // v.getId().
        target.onClick(v);
      }
    });
    // The userinfo_item rows are all clickable and all go through onClick.
    view = finder.findRequiredView(source, R.id.userinfo_item1, "field 'userinfoItem1' and method 'onClick'");
    target.userinfoItem1 = finder.castView(view, R.id.userinfo_item1, "field 'userinfoItem1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_item2, "field 'userinfoItem2' and method 'onClick'");
    target.userinfoItem2 = finder.castView(view, R.id.userinfo_item2, "field 'userinfoItem2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_item3, "field 'userinfoItem3' and method 'onClick'");
    target.userinfoItem3 = finder.castView(view, R.id.userinfo_item3, "field 'userinfoItem3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_item5, "field 'userinfoItem5' and method 'onClick'");
    target.userinfoItem5 = finder.castView(view, R.id.userinfo_item5, "field 'userinfoItem5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_item6, "field 'userinfoItem6' and method 'onClick'");
    target.userinfoItem6 = finder.castView(view, R.id.userinfo_item6, "field 'userinfoItem6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // userinfo_bt gets a listener even though the fragment sets it to GONE while no user is logged
    // in; a GONE view takes no taps, so this listener only fires once the view is shown.
    view = finder.findRequiredView(source, R.id.userinfo_bt, "field 'userinfoBt' and method 'onClick'");
    target.userinfoBt = finder.castView(view, R.id.userinfo_bt, "field 'userinfoBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The views from here up to ll_fb are only stored; no listener is attached to them.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.iv1_mini, "field 'iv1Mini'");
    target.iv1Mini = finder.castView(view, R.id.iv1_mini, "field 'iv1Mini'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.iv2_mini, "field 'iv2Mini'");
    target.iv2Mini = finder.castView(view, R.id.iv2_mini, "field 'iv2Mini'");
    view = finder.findRequiredView(source, R.id.tv_gift, "field 'tvGift'");
    target.tvGift = finder.castView(view, R.id.tv_gift, "field 'tvGift'");
    view = finder.findRequiredView(source, R.id.iv3_mini, "field 'iv3Mini'");
    target.iv3Mini = finder.castView(view, R.id.iv3_mini, "field 'iv3Mini'");
    view = finder.findRequiredView(source, R.id.tv_my_coupon, "field 'tvCoupon'");
    target.tvCoupon = finder.castView(view, R.id.tv_my_coupon, "field 'tvCoupon'");
    view = finder.findRequiredView(source, R.id.ll_fb, "field 'llFb' and method 'onClick'");
    target.llFb = finder.castView(view, R.id.ll_fb, "field 'llFb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_my_f_money is stored without a listener, unlike ll_fb just before it; the same pairing
    // holds for the coupon, gift and score rows below.
    view = finder.findRequiredView(source, R.id.ll_my_f_money, "field 'llMyFb'");
    target.llMyFb = finder.castView(view, R.id.ll_my_f_money, "field 'llMyFb'");
    view = finder.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon' and method 'onClick'");
    target.llCoupon = finder.castView(view, R.id.ll_coupon, "field 'llCoupon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_coupon, "field 'llMyCoupon'");
    target.llMyCoupon = finder.castView(view, R.id.ll_my_coupon, "field 'llMyCoupon'");
    view = finder.findRequiredView(source, R.id.ll_gift, "field 'llGift' and method 'onClick'");
    target.llGift = finder.castView(view, R.id.ll_gift, "field 'llGift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_gift, "field 'llMyGift'");
    target.llMyGift = finder.castView(view, R.id.ll_my_gift, "field 'llMyGift'");
    view = finder.findRequiredView(source, R.id.ll_score, "field 'llScore' and method 'onClick'");
    target.llScore = finder.castView(view, R.id.ll_score, "field 'llScore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_score, "field 'llMyScore'");
    target.llMyScore = finder.castView(view, R.id.ll_my_score, "field 'llMyScore'");
    // iv_download is both a click target and the view the fragment attaches its download count
    // badge to in updateDownloadBadge, so it must be bound before that method runs.
    view = finder.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onClick'");
    target.iv_download = finder.castView(view, R.id.iv_download, "field 'iv_download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_task_center, "field 'llTaskCenter' and method 'onClick'");
    target.llTaskCenter = finder.castView(view, R.id.ll_task_center, "field 'llTaskCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_msg, "field 'ivMsg'");
    target.ivMsg = finder.castView(view, R.id.iv_msg, "field 'ivMsg'");
    view = finder.findRequiredView(source, R.id.tv_mine, "field 'tvMine'");
    target.tvMine = finder.castView(view, R.id.tv_mine, "field 'tvMine'");
    view = finder.findRequiredView(source, R.id.tv_msg_tip, "field 'tvMsgTip'");
    target.tvMsgTip = finder.castView(view, R.id.tv_msg_tip, "field 'tvMsgTip'");
    view = finder.findRequiredView(source, R.id.iv_score, "field 'ivScore'");
    target.ivScore = finder.castView(view, R.id.iv_score, "field 'ivScore'");
    view = finder.findRequiredView(source, R.id.tv_my_score, "field 'tvMyScore'");
    target.tvMyScore = finder.castView(view, R.id.tv_my_score, "field 'tvMyScore'");
    // The pull-to-refresh scroll view is bound last; the fragment registers itself as its refresh
    // listener only after bind returns.
    view = finder.findRequiredView(source, R.id.pr_scroll_view, "field 'prScrollView'");
    target.prScrollView = finder.castView(view, R.id.pr_scroll_view, "field 'prScrollView'");
  }

  /**
   * Sets all thirty-two fields bound above back to null, so the fragment stops holding views of a
   * destroyed layout. Code that reads any of these fields after this point gets null. Only the
   * fields are touched, not the listeners on the views.
   */
  @Override public void unbind(T target) {
    target.iv_icon = null;
    target.rlLogin = null;
    target.userinfoItem1 = null;
    target.userinfoItem2 = null;
    target.userinfoItem3 = null;
    target.userinfoItem5 = null;
    target.userinfoItem6 = null;
    target.userinfoBt = null;
    target.tvLogin = null;
    target.tvPhone = null;
    target.iv1Mini = null;
    target.tvMoney = null;
    target.iv2Mini = null;
    target.tvGift = null;
    target.iv3Mini = null;
    target.tvCoupon = null;
    target.llFb = null;
    target.llMyFb = null;
    target.llCoupon = null;
    target.llMyCoupon = null;
    target.llGift = null;
    target.llMyGift = null;
    target.llScore = null;
    target.llMyScore = null;
    target.iv_download = null;
    target.llTaskCenter = null;
    target.ivMsg = null;
    target.tvMine = null;
    target.tvMsgTip = null;
    target.ivScore = null;
    target.tvMyScore = null;
    target.prScrollView = null;
  }
}
