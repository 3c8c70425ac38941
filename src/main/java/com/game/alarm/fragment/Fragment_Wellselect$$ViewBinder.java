/*
 * Generated ButterKnife binder for Fragment_Wellselect. bind looks up the frame view and the
 * pull-to-refresh list by id as required views and casts them into the target's fields; unbind
 * sets both fields back to null.
 */
package com.game.alarm.fragment;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Wellselect$$ViewBinder<T extends Fragment_Wellselect> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mFrameView = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
    target.refreshListView = finder.castView(finder.findRequiredView(source, R.id.prlv_listview, "field 'refreshListView'"), R.id.prlv_listview, "field 'refreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mFrameView = null;
    target.refreshListView = null;
  }
}
