/*
 * Connects SplashActivity's annotated views to their fields and click handler. bind looks up
 * welcone_iv, welcone_bt and tv_jump in the source, stores them in the target's fields and routes
 * their clicks to target.onClick; unbind nulls those fields again. bind must run after the layout
 * is set, which SplashActivity.onCreate does through ButterKnife.bind(this).
 */
package com.game.alarm.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class SplashActivity$$ViewBinder<T extends com.game.alarm.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout. That
    // is why the activity can only be bound after activity_welcome is set.
    view = finder.findRequiredView(source, R.id.welcone_iv, "field 'welcone_iv' and method 'onClick'");
    target.welcone_iv = finder.<ImageView>castView(view, R.id.welcone_iv, "field 'welcone_iv'");
    // A DebouncingOnClickListener drops a repeated click until the main thread has handled the
    // first, so one tap cannot fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.welcone_bt, "field 'welcone_bt' and method 'onClick'");
    target.welcone_bt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onClick'");
    target.tvJump = finder.<TextView>castView(view, R.id.tv_jump, "field 'tvJump'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears the view references so the target no longer points at views of a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.welcone_iv = null;

    target.welcone_bt = null;

    target.tvJump = null;
  }
}
