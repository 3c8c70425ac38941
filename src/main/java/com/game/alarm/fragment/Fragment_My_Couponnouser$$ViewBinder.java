/*
 * Binds the unused coupon list and its loading frame into Fragment_My_Couponnouser by id; a
 * missing id makes binding fail. unbind nulls both fields, so the fragment holds no views after
 * its view is gone.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_My_Couponnouser$$ViewBinder<T extends Fragment_My_Couponnouser> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview2, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview2, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mFrameView = null;
  }
}
