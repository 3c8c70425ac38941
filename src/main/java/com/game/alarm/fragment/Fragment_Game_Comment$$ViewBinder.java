/*
 * Fills the fragment's frame view, pull-to-refresh list and action bar fields from an inflated
 * layout by id, and nulls them again on unbind so no views outlive the fragment's view.
 */
package com.game.alarm.fragment;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Game_Comment$$ViewBinder<T extends Fragment_Game_Comment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of the three ids fails here instead of
   * later.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mFrameView = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
    target.mListView = finder.castView(finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'"), R.id.prlv_listview, "field 'mListView'");
    target.actionbar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"), R.id.actionbar, "field 'actionbar'");
  }

  @Override public void unbind(T target) {
    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;
  }
}
