package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

/**
 * Binds the fragment's two required views by id; a missing id makes findRequiredView fail rather
 * than leave a null field.
 */
public class Fragment_Wellselect$$ViewBinder<T extends Fragment_Wellselect> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mFrameView = (LoadingFrameView) finder.castView((View) finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
    target.refreshScrollView = (PullToRefreshListView2) finder.castView((View) finder.findRequiredView(source, R.id.prlv_listview, "field 'refreshScrollView'"), R.id.prlv_listview, "field 'refreshScrollView'");
  }

  @Override
  public void unbind(T target) {
    target.mFrameView = null;
    target.refreshScrollView = null;
  }
}
