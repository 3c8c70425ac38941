/*
 * Binds Fragment_My_Follow's pull-to-refresh list, loading frame and action bar to its fields when
 * ButterKnife.bind runs, and fails if any id is missing from the layout. Unbind nulls the three
 * fields. No click listeners are set here; the fragment sets its own in onCreateView.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_My_Follow$$ViewBinder<T extends Fragment_My_Follow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mFrameView = null;
    target.actionbar = null;
  }
}
