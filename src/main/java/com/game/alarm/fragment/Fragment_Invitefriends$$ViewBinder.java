/*
 * Wires the invite screen's views to a Fragment_Invitefriends instance. bind looks up seven views
 * by id in source and stores each one in the matching target field. It gives each view a
 * DebouncingOnClickListener that forwards the click to target.onClick, so one method handles all
 * seven. unbind clears the same seven fields and is reached through ButterKnife.unbind, which the
 * fragment calls in onDestroyView.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Invitefriends$$ViewBinder<T extends Fragment_Invitefriends> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the description string only
    // feeds that error message. A layout missing any of these ids therefore fails during bind
    // rather than later with a null field.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_user_invitefriends, "field 'ivUserInvitefriends' and method 'onClick'");
    target.ivUserInvitefriends = finder.castView(view, R.id.iv_user_invitefriends, "field 'ivUserInvitefriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tvItem1' and method 'onClick'");
    target.tvItem1 = finder.castView(view, R.id.tv_item1, "field 'tvItem1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tvItem2' and method 'onClick'");
    target.tvItem2 = finder.castView(view, R.id.tv_item2, "field 'tvItem2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tvItem3' and method 'onClick'");
    target.tvItem3 = finder.castView(view, R.id.tv_item3, "field 'tvItem3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tvItem4' and method 'onClick'");
    target.tvItem4 = finder.castView(view, R.id.tv_item4, "field 'tvItem4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tvItem5' and method 'onClick'");
    target.tvItem5 = finder.castView(view, R.id.tv_item5, "field 'tvItem5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.ivUserInvitefriends = null;
    target.tvItem1 = null;
    target.tvItem2 = null;
    target.tvItem3 = null;
    target.tvItem4 = null;
    target.tvItem5 = null;
  }
}
