/*
 * Looks up the three views Fragment_FirstPay needs in its inflated layout and stores them in the
 * fragment's fields, then clears those fields again on unbind. bind must run before the fragment
 * touches any of these views.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_FirstPay$$ViewBinder<T extends Fragment_FirstPay> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, so each id
    // used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
  }

  /**
   * Nulling the fields stops the fragment from holding views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;
  }
}
