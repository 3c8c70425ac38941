/*
 * Wires the share list screen's action bar, pull-to-refresh list and loading frame into a
 * Fragment_MyShare. Each view is stored in its field and gets a DebouncingOnClickListener that
 * forwards clicks to target.onClick; unbind nulls the three fields again. bind throws if any of
 * the ids is missing from source.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_MyShare$$ViewBinder<T extends Fragment_MyShare> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list view and the frame get click listeners too. The fragment's onClick only acts on the
    // back button id, so taps on them do nothing.
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView' and method 'onClick'");
    target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView' and method 'onClick'");
    target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.mListView = null;
    target.mFrameView = null;
  }
}
