/*
 * Wires a Fragment_My_Gift to its inflated layout: bind finds the action bar, list, loading frame
 * and gift center button by id and stores them in the fragment's fields. Only the button gets a
 * click listener, which calls the fragment's onClick. unbind nulls all four fields. The fragment
 * calls bind on every onCreateView, including when it reuses a cached root view.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

// Generated code from Butter Knife. Do not modify!
public class Fragment_My_Gift$$ViewBinder<T extends com.game.alarm.fragment.Fragment_My_Gift> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
    // The action bar gets no listener here; its left view reaches onClick through the fragment's
    // setLeftViewListener call.
    view = finder.findRequiredView(source, R.id.btn_gift_center, "field 'btnGiftCenter' and method 'onClick'");
    target.btnGiftCenter = finder.castView(view, R.id.btn_gift_center, "field 'btnGiftCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;
    target.btnGiftCenter = null;
  }
}
