/*
 * Connects Fragment_ALL_Gift's annotated fields to views in the inflated layout. bind looks up
 * each required view by id in source, casts it into the matching target field and wires the search
 * button's clicks to target.onClick. unbind nulls the same five fields again.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_ALL_Gift$$ViewBinder<T extends Fragment_ALL_Gift> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field in that failure message.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.et_search_game_name, "field 'etSearchGameName'");
    target.etSearchGameName = finder.castView(view, R.id.et_search_game_name, "field 'etSearchGameName'");
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap on search triggers one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Only drops the field references; the click listener set in bind stays on the search view.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.etSearchGameName = null;
    target.search = null;
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
