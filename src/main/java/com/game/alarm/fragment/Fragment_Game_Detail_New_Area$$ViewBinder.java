/*
 * Generated view binder that looks up the list and loading frame by id in a given source and
 * assigns them to the fragment's fields, then clears those fields on unbind.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Game_Detail_New_Area$$ViewBinder<T extends Fragment_Game_Detail_New_Area> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView runs before its cast, so a missing id fails with the field name in the
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Nulls both views so the fragment holds no stale references after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
