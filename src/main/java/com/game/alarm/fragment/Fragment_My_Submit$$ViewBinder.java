/*
 * Looks up the submitted-questions fragment's list and loading frame by id, failing with the field
 * description when either is missing, and casts them into its fields.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_My_Submit$$ViewBinder<T extends Fragment_My_Submit> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Called through ButterKnife.unbind from the fragment's onDestroyView.
   */
  @Override public void unbind(T target) {
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
