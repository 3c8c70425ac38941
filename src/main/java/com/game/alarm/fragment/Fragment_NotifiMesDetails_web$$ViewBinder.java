/*
 * Binds the three views of the web fragment's layout into its fields and clears them again on
 * unbind. Each lookup is required, so a layout lacking any of these ids fails at bind time instead
 * of leaving a null field; the quoted strings only label that failure.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class Fragment_NotifiMesDetails_web$$ViewBinder<T extends Fragment_NotifiMesDetails_web> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
        // The layout id wap_web is stored into the field named webview; the description string
        // names the field, not the id.
        view = finder.findRequiredView(source, R.id.wap_web, "field 'webview'");
        target.webview = finder.castView(view, R.id.wap_web, "field 'webview'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        // Runs from ButterKnife.unbind in the fragment's onDestroyView, so no view references
        // outlive the fragment's view.
        target.actionbar = null;
        target.webview = null;
        target.progressBar = null;
    }
}
