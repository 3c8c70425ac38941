/*
 * Binds the two header icons of Fragment_Online_Service to its onClick. findRequiredView looks
 * each one up by id in source and fails at once if it is missing. Each icon gets a
 * DebouncingOnClickListener, which drops a repeat click that comes before the first is handled. No
 * fields are bound, so unbind has nothing to clear.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Online_Service$$ViewBinder<T extends Fragment_Online_Service> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.iv_chat, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.icon1, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override public void unbind(T target) {
    }
  }
