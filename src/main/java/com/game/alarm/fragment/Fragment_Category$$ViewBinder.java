/*
 * Binds Fragment_Category's pull-to-refresh list and loading frame to the views with matching ids
 * in the source, each required and cast to the field's type. unbind nulls both fields again.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Category$$ViewBinder<T extends com.game.alarm.fragment.Fragment_Category> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  @Override public void unbind(T target) {
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
