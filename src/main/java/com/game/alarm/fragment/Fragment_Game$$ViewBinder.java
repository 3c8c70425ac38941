/*
 * Binds Fragment_Game's six views from its layout into the fragment's fields and routes clicks on
 * four of them to the fragment's onClick. Each clickable view gets its own
 * DebouncingOnClickListener, which drops rapid repeat clicks before they reach onClick. unbind
 * nulls every field so the fragment stops holding views after its view is gone.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_Game$$ViewBinder<T extends Fragment_Game> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing iv_user id reports both
    // dependents. castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onClick'");
    target.ivUser = finder.castView(view, R.id.iv_user, "field 'ivUser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onClick'");
    target.ivCode = finder.castView(view, R.id.iv_code, "field 'ivCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onClick'");
    target.ivDownload = finder.castView(view, R.id.iv_download, "field 'ivDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The pager and the tab strip are bound as fields only, and their clicks are not routed to
    // onClick.
    view = finder.findRequiredView(source, R.id.mvp, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.mvp, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
  }

  @Override public void unbind(T target) {
    target.ivUser = null;
    target.etSearch = null;
    target.ivCode = null;
    target.ivDownload = null;
    target.viewPager = null;
    target.tabs = null;
  }
}
