/*
 * Fills four view fields of a Fragment_Index.HotActivityHolder from the views found in source,
 * casting each one to its field's type, and clears them again in unbind.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Index$HotActivityHolder$$ViewBinder<T extends Fragment_Index.HotActivityHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws, naming the field, if source lacks the id or holds a view of another type.
   * The row's layout must contain all four ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_acty_iv, "field 'hotActyIv'");
    target.hotActyIv = finder.castView(view, R.id.hot_acty_iv, "field 'hotActyIv'");
    view = finder.findRequiredView(source, R.id.hot_acty_tv_title, "field 'hotActyTvTitle'");
    target.hotActyTvTitle = finder.castView(view, R.id.hot_acty_tv_title, "field 'hotActyTvTitle'");
    view = finder.findRequiredView(source, R.id.hot_acty_tv_editor, "field 'hotActyTvEditor'");
    target.hotActyTvEditor = finder.castView(view, R.id.hot_acty_tv_editor, "field 'hotActyTvEditor'");
    view = finder.findRequiredView(source, R.id.hot_acty_tv_date, "field 'hotActyTvDate'");
    target.hotActyTvDate = finder.castView(view, R.id.hot_acty_tv_date, "field 'hotActyTvDate'");
  }

  /**
   * Nulling the fields makes the holder drop its row views, and bind can fill them again
   * afterwards.
   */
  @Override public void unbind(T target) {
    target.hotActyIv = null;
    target.hotActyTvTitle = null;
    target.hotActyTvEditor = null;
    target.hotActyTvDate = null;
  }
}
