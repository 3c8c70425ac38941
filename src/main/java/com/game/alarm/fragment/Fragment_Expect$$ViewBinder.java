/*
 * Binds and releases the two views Fragment_Expect needs: bind finds the pull-to-refresh list and
 * the loading frame by id in the given source and assigns them to the target's fields, and unbind
 * clears both fields.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Expect$$ViewBinder<T extends Fragment_Expect> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking either id fails at bind time rather than
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mFrameView = null;
  }
}
