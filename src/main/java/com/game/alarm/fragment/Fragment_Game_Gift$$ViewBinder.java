/*
 * Fills a Fragment_Game_Gift's view fields from its layout. The fragment's onCreateView calls
 * bind, which looks up six views by id in the source and casts each to its field's type. The
 * fragment's onDestroyView calls unbind, which sets the same six fields back to null.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Game_Gift$$ViewBinder<T extends Fragment_Game_Gift> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: when the id is missing from the layout, ButterKnife raises an
    // error that names the quoted field, and castView reuses that text when the view type does not
    // fit.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_nums, "field 'tvNums'");
    target.tvNums = finder.castView(view, R.id.tv_nums, "field 'tvNums'");
  }

  /**
   * After this the fragment holds no views from the old tree until bind runs again.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;
    target.icon = null;
    target.tvName = null;
    target.tvNums = null;
  }
}
