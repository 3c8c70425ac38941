/*
 * Connects Fragment_AboutUs's annotated fields to views in its layout. bind finds each view by id,
 * stores six of them in target fields and sends clicks on the business, WeChat, version and
 * feedback views to target.onClick through debouncing listeners. unbind nulls the six stored
 * fields.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_AboutUs$$ViewBinder<T extends Fragment_AboutUs> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    // The message text names both the field and the method, because this view is stored and also
    // gets a click listener.
    view = finder.findRequiredView(source, R.id.tv_user_businesscooperation, "field 'tvUserBusinesscooperation' and method 'onClick'");
    target.tvUserBusinesscooperation = finder.castView(view, R.id.tv_user_businesscooperation, "field 'tvUserBusinesscooperation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_officialwx, "field 'tvUserOfficialwx' and method 'onClick'");
    target.tvUserOfficialwx = finder.castView(view, R.id.tv_user_officialwx, "field 'tvUserOfficialwx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The site and build views are stored but get no click listener, so tapping them does nothing.
    view = finder.findRequiredView(source, R.id.tv_user_officialweb, "field 'tvUserOfficialweb'");
    target.tvUserOfficialweb = finder.castView(view, R.id.tv_user_officialweb, "field 'tvUserOfficialweb'");
    view = finder.findRequiredView(source, R.id.tv_user_apkedition, "field 'tvUserApkedition'");
    target.tvUserApkedition = finder.castView(view, R.id.tv_user_apkedition, "field 'tvUserApkedition'");
    view = finder.findRequiredView(source, R.id.tv_user_version, "field 'tvUserVersion' and method 'onClick'");
    target.tvUserVersion = finder.castView(view, R.id.tv_user_version, "field 'tvUserVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The feedback row is looked up only to attach its click listener; no field keeps a reference
    // to it.
    view = finder.findRequiredView(source, R.id.rl_user_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six field references are cleared; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.tvUserBusinesscooperation = null;
    target.tvUserOfficialwx = null;
    target.tvUserOfficialweb = null;
    target.tvUserApkedition = null;
    target.tvUserVersion = null;
  }
}
