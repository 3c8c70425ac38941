/*
 * Connects views found in source to fields of a Fragment_Index and sends clicks on eight of them
 * to the fragment's onClick method. bind looks up each view by its R.id, casts it to the field's
 * type and stores it. Where a click handler is needed, it attaches a debouncing listener right
 * after the matching lookup. unbind later sets the same 32 fields back to null. The fragment's
 * code can read these fields only between a bind and the next unbind.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.AdsShowView;
import com.game.alarm.widget.FourBoxLayout;

/**
 * Type parameter T lets the same binder fill any subclass of Fragment_Index, because it writes
 * only fields that the subclass inherits.
 */
public class Fragment_Index$$ViewBinder<T extends Fragment_Index> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched for ids. target is final because the anonymous
   * listeners below capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted description when source lacks the id.
    // Every id bound here must therefore exist in the layout, because this binder has no optional
    // bindings.
    view = finder.findRequiredView(source, R.id.adsshouview, "field 'adsshouview'");
    // castView casts to the field's declared type. If the layout holds a widget of a different
    // class, bind fails here with an error naming this field.
    target.adsshouview = finder.castView(view, R.id.adsshouview, "field 'adsshouview'");
    // The single local view is reused for every lookup, so each listener must be attached before
    // the next findRequiredView call reassigns view.
    view = finder.findRequiredView(source, R.id.ll_pay, "field 'llPay' and method 'onClick'");
    target.llPay = finder.castView(view, R.id.ll_pay, "field 'llPay'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any
    // debouncing listener is still pending, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // All clickable views call the same target.onClick, so the fragment must tell them apart,
        // for example by v.getId().
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_game, "field 'llGame' and method 'onClick'");
    target.llGame = finder.castView(view, R.id.ll_game, "field 'llGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_gift, "field 'llGift' and method 'onClick'");
    target.llGift = finder.castView(view, R.id.ll_gift, "field 'llGift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sign, "field 'llSign' and method 'onClick'");
    target.llSign = finder.castView(view, R.id.ll_sign, "field 'llSign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_server, "field 'llServer' and method 'onClick'");
    target.llServer = finder.castView(view, R.id.ll_server, "field 'llServer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, views are stored as fields only, and this binder forwards no taps on them.
    view = finder.findRequiredView(source, R.id.toady_icon, "field 'toadyIcon'");
    target.toadyIcon = finder.castView(view, R.id.toady_icon, "field 'toadyIcon'");
    view = finder.findRequiredView(source, R.id.toady_coupon_img, "field 'toadyCouponImg'");
    target.toadyCouponImg = finder.castView(view, R.id.toady_coupon_img, "field 'toadyCouponImg'");
    view = finder.findRequiredView(source, R.id.toady_progressbar, "field 'toadyProgressbar'");
    target.toadyProgressbar = finder.castView(view, R.id.toady_progressbar, "field 'toadyProgressbar'");
    view = finder.findRequiredView(source, R.id.toady_btn_download, "field 'toadyBtnDownload'");
    target.toadyBtnDownload = finder.castView(view, R.id.toady_btn_download, "field 'toadyBtnDownload'");
    view = finder.findRequiredView(source, R.id.toady_tv_name, "field 'toadyTvName'");
    target.toadyTvName = finder.castView(view, R.id.toady_tv_name, "field 'toadyTvName'");
    view = finder.findRequiredView(source, R.id.toady_tv_game_size, "field 'toadyTvGameSize'");
    target.toadyTvGameSize = finder.castView(view, R.id.toady_tv_game_size, "field 'toadyTvGameSize'");
    view = finder.findRequiredView(source, R.id.toady_tv_game_category, "field 'toadyTvGameCategory'");
    target.toadyTvGameCategory = finder.castView(view, R.id.toady_tv_game_category, "field 'toadyTvGameCategory'");
    view = finder.findRequiredView(source, R.id.toady_tv_content, "field 'toadyTvContent'");
    target.toadyTvContent = finder.castView(view, R.id.toady_tv_content, "field 'toadyTvContent'");
    view = finder.findRequiredView(source, R.id.four_box, "field 'fourBoxLayout'");
    target.fourBoxLayout = finder.castView(view, R.id.four_box, "field 'fourBoxLayout'");
    view = finder.findRequiredView(source, R.id.hot_game_container, "field 'hotGameContainer'");
    target.hotGameContainer = finder.castView(view, R.id.hot_game_container, "field 'hotGameContainer'");
    view = finder.findRequiredView(source, R.id.ll_acty, "field 'llActy'");
    target.llActy = finder.castView(view, R.id.ll_acty, "field 'llActy'");
    view = finder.findRequiredView(source, R.id.hot_acty_container, "field 'hotActyContainer'");
    target.hotActyContainer = finder.castView(view, R.id.hot_acty_container, "field 'hotActyContainer'");
    view = finder.findRequiredView(source, R.id.top_game_category, "field 'topGameCategory'");
    target.topGameCategory = finder.castView(view, R.id.top_game_category, "field 'topGameCategory'");
    view = finder.findRequiredView(source, R.id.top_game_iv_photo, "field 'topGameIvPhoto'");
    target.topGameIvPhoto = finder.castView(view, R.id.top_game_iv_photo, "field 'topGameIvPhoto'");
    view = finder.findRequiredView(source, R.id.hot_gift_iv, "field 'hotGiftIv'");
    target.hotGiftIv = finder.castView(view, R.id.hot_gift_iv, "field 'hotGiftIv'");
    view = finder.findRequiredView(source, R.id.hot_gift_container, "field 'hotGiftContainer'");
    target.hotGiftContainer = finder.castView(view, R.id.hot_gift_container, "field 'hotGiftContainer'");
    // rlToadyRecommend is the one clickable view placed among the plain fields. It gets the same
    // shared onClick handler as the five ll views above.
    view = finder.findRequiredView(source, R.id.rl_toady_recommend, "field 'rlToadyRecommend' and method 'onClick'");
    target.rlToadyRecommend = finder.castView(view, R.id.rl_toady_recommend, "field 'rlToadyRecommend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.top_game_container, "field 'topGameContainer'");
    target.topGameContainer = finder.castView(view, R.id.top_game_container, "field 'topGameContainer'");
    // This and the next view are clickable too. In total, onClick serves eight ids: ll_pay,
    // ll_game, ll_gift, ll_sign, ll_server, rl_toady_recommend, hot_gift_tv_all and
    // hot_acty_tv_all.
    view = finder.findRequiredView(source, R.id.hot_gift_tv_all, "field 'hotGiftTvAll' and method 'onClick'");
    target.hotGiftTvAll = finder.castView(view, R.id.hot_gift_tv_all, "field 'hotGiftTvAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hot_acty_tv_all, "field 'hotActyTvAll' and method 'onClick'");
    target.hotActyTvAll = finder.castView(view, R.id.hot_acty_tv_all, "field 'hotActyTvAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // If one of these last lookups fails, bind throws after every earlier field has already been
    // assigned, which leaves the target partly bound.
    view = finder.findRequiredView(source, R.id.pay_icon, "field 'payIcon'");
    target.payIcon = finder.castView(view, R.id.pay_icon, "field 'payIcon'");
    view = finder.findRequiredView(source, R.id.game_icon, "field 'gameIcon'");
    target.gameIcon = finder.castView(view, R.id.game_icon, "field 'gameIcon'");
    view = finder.findRequiredView(source, R.id.gift_icon, "field 'giftIcon'");
    target.giftIcon = finder.castView(view, R.id.gift_icon, "field 'giftIcon'");
    view = finder.findRequiredView(source, R.id.sign_icon, "field 'signIcon'");
    target.signIcon = finder.castView(view, R.id.sign_icon, "field 'signIcon'");
    view = finder.findRequiredView(source, R.id.serverIcon, "field 'serverIcon'");
    target.serverIcon = finder.castView(view, R.id.serverIcon, "field 'serverIcon'");
    // Ids and field names need not match: here list_header fills tvHeader. The description always
    // carries the field name, so errors report tvHeader.
    view = finder.findRequiredView(source, R.id.list_header, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.list_header, "field 'tvHeader'");
  }

  /**
   * unbind nulls every field that bind assigned, in the same order, so the target drops its
   * references to the old views. A field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.adsshouview = null;
    target.llPay = null;
    target.llGame = null;
    target.llGift = null;
    target.llSign = null;
    target.llServer = null;
    target.toadyIcon = null;
    target.toadyCouponImg = null;
    target.toadyProgressbar = null;
    target.toadyBtnDownload = null;
    target.toadyTvName = null;
    target.toadyTvGameSize = null;
    target.toadyTvGameCategory = null;
    target.toadyTvContent = null;
    target.fourBoxLayout = null;
    target.hotGameContainer = null;
    target.llActy = null;
    target.hotActyContainer = null;
    target.topGameCategory = null;
    target.topGameIvPhoto = null;
    target.hotGiftIv = null;
    target.hotGiftContainer = null;
    target.rlToadyRecommend = null;
    target.topGameContainer = null;
    target.hotGiftTvAll = null;
    target.hotActyTvAll = null;
    target.payIcon = null;
    target.gameIcon = null;
    target.giftIcon = null;
    target.signIcon = null;
    target.serverIcon = null;
    target.tvHeader = null;
  }
}
