/*
 * Binds five views from source into a Fragment_Index.HotGiftViewHolder by id and clears them in
 * unbind. Like the other holder binders, it sets fields only and registers no listeners.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Index$HotGiftViewHolder$$ViewBinder<T extends Fragment_Index.HotGiftViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in field order and stop at the first missing id or wrong widget class, which
   * throws with that field's description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_gift_iv_icon, "field 'hotGiftIvIcon'");
    target.hotGiftIvIcon = finder.castView(view, R.id.hot_gift_iv_icon, "field 'hotGiftIvIcon'");
    view = finder.findRequiredView(source, R.id.hot_gift_tv_title, "field 'hotGiftTvTitle'");
    target.hotGiftTvTitle = finder.castView(view, R.id.hot_gift_tv_title, "field 'hotGiftTvTitle'");
    view = finder.findRequiredView(source, R.id.hot_gift_tv_content, "field 'hotGiftTvContent'");
    target.hotGiftTvContent = finder.castView(view, R.id.hot_gift_tv_content, "field 'hotGiftTvContent'");
    view = finder.findRequiredView(source, R.id.hot_gift_tv_remain, "field 'hotGiftTvRemain'");
    target.hotGiftTvRemain = finder.castView(view, R.id.hot_gift_tv_remain, "field 'hotGiftTvRemain'");
    // This binder stores hot_gift_get_tv as a plain field and attaches no listener to it.
    view = finder.findRequiredView(source, R.id.hot_gift_get_tv, "field 'hotGiftGetTv'");
    target.hotGiftGetTv = finder.castView(view, R.id.hot_gift_get_tv, "field 'hotGiftGetTv'");
  }

  /**
   * Clearing all five fields keeps unbind in step with bind, so a field added there needs a
   * matching null here.
   */
  @Override public void unbind(T target) {
    target.hotGiftIvIcon = null;
    target.hotGiftTvTitle = null;
    target.hotGiftTvContent = null;
    target.hotGiftTvRemain = null;
    target.hotGiftGetTv = null;
  }
}
