/*
 * Wires a Fragment_My_Game to its inflated layout: bind finds the action bar, list and loading
 * frame by id, stores them in the fragment's fields, and sends action bar clicks to the fragment's
 * onClick. unbind nulls the same three fields.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

// Generated code from Butter Knife. Do not modify!
public class Fragment_My_Game$$ViewBinder<T extends com.game.alarm.fragment.Fragment_My_Game> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
    target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Clears only the view references; the listener set on the action bar stays on that view.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;
  }
}
