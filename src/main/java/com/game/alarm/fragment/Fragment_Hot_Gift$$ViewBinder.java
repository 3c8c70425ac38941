/*
 * Wires the hot gift fragment's views to its fields. bind looks up five views by id in the source
 * and casts each into the matching target field. Clicks on the more and search views are routed to
 * the target's onClick, and unbind clears the same five fields.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Hot_Gift$$ViewBinder<T extends Fragment_Hot_Gift> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'frameView'");
    target.frameView = finder.castView(view, R.id.fv_frame, "field 'frameView'");
    view = finder.findRequiredView(source, R.id.pr_gridview, "field 'gvGift'");
    target.gvGift = finder.castView(view, R.id.pr_gridview, "field 'gvGift'");
    // A required lookup fails with the quoted description when the id is missing from the layout,
    // naming both the field and the click method that need it.
    view = finder.findRequiredView(source, R.id.view_more, "field 'viewMore' and method 'onClick'");
    target.viewMore = finder.castView(view, R.id.view_more, "field 'viewMore'");
    // The debouncing listener drops clicks that follow in quick succession before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_search, "field 'llSearchView' and method 'onClick'");
    target.llSearchView = finder.castView(view, R.id.ll_search, "field 'llSearchView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.frameView = null;
    target.gvGift = null;
    target.viewMore = null;
    target.llSearchView = null;
  }
}
