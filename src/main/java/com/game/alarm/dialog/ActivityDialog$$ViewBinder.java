/*
 * Connects ActivityDialog's two image views to the fields of a bound target and routes clicks on
 * both to its onClick; unbind clears those fields again.
 */
package com.game.alarm.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class ActivityDialog$$ViewBinder<T extends ActivityDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, putting the quoted text in
    // the message.
    view = finder.findRequiredView(source, R.id.iv_main, "field 'ivMain' and method 'onClick'");
    target.ivMain = finder.castView(view, R.id.iv_main, "field 'ivMain'");
    // The debouncing listener drops rapid repeat clicks until it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ivMain = null;
    target.ivClose = null;
  }
}
