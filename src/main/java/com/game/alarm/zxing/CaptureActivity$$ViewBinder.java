/*
 * Wires CaptureActivity's views for ButterKnife. bind looks up each required view by id, casts it
 * into the target's field, and routes clicks on qr_code_tv to target.onClick; a missing view fails
 * with the quoted description. unbind clears the same three fields so the activity no longer holds
 * the views.
 */
package com.game.alarm.zxing;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class CaptureActivity$$ViewBinder<T extends CaptureActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.actionBar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionBar'"), R.id.actionbar, "field 'actionBar'");
    target.viewfinderView = finder.castView(finder.findRequiredView(source, R.id.viewfinder_view, "field 'viewfinderView'"), R.id.viewfinder_view, "field 'viewfinderView'");
    View view;
    view = finder.findRequiredView(source, R.id.qr_code_tv, "field 'qr_code_tv' and method 'onClick'");
    target.qr_code_tv = finder.castView(view, R.id.qr_code_tv, "field 'qr_code_tv'");
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // one tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionBar = null;
    target.viewfinderView = null;
    target.qr_code_tv = null;
  }
}
