/*
 * Looks up the pull-to-refresh list and the loading frame by ID in the inflated layout and stores
 * them in the fragment's fields. The unbind method clears both fields again.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Game_Detail_Activity$$ViewBinder<T extends Fragment_Game_Detail_Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast to the field's declared type; the quoted text names
    // the field when a lookup fails.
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
