/*
 * Wires the task-manager fragment's views from its inflated layout. bind looks up each required
 * view by id, casts it to the field's type and stores it on the target, and routes action-bar
 * clicks to the fragment's onClick. unbind clears the same three fields after the view is
 * destroyed.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Task_Manager$$ViewBinder<T extends Fragment_Task_Manager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    // Repeat clicks that arrive before the debouncing listener re-enables are dropped, so onClick
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.prlvListview = finder.castView(finder.findRequiredView(source, R.id.prlv_listview_, "field 'prlvListview'"), R.id.prlv_listview_, "field 'prlvListview'");
    target.fvFrame = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'"), R.id.fv_frame, "field 'fvFrame'");
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
