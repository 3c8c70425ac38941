/*
 * Butter Knife view binder for FragmentWeb: bind looks up four required views by id in source and
 * stores them in the fragment's package-private fields, and unbind clears those fields again.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

// Generated code from Butter Knife. Do not modify!
public class FragmentWeb$$ViewBinder<T extends FragmentWeb> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports the quoted field description when an id is absent from the layout,
   * and castView converts each found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.wap_web, "field 'webview'");
    target.webview = finder.castView(view, R.id.wap_web, "field 'webview'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
  }

  /**
   * Reached through ButterKnife.unbind in onDestroyView; nulling the fields lets the destroyed
   * view hierarchy be released.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.webview = null;
    target.progressBar = null;
    target.fvFrame = null;
  }
}
