/*
 * Copies the three views Fragment_Charge_Detail uses out of an inflated layout into its fields,
 * and clears them again. findRequiredView fails when the actionbar, prlv_listview or fv_frame id
 * is absent, and castView converts each view to the field's declared type.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Charge_Detail$$ViewBinder<T extends Fragment_Charge_Detail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Nulling the fields drops the fragment's references to a destroyed view tree, so code that runs
   * after unbind must check them for null.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
