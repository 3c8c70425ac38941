/*
 * Wires Fragment_My_FB's layout views into its fields and routes clicks on the action bar and the
 * pay text to the fragment's onClick. ButterKnife.bind calls bind once the view exists, and
 * ButterKnife.unbind calls unbind to drop the references.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_My_FB$$ViewBinder<T extends Fragment_My_FB> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    // The debouncing listener ignores a click that follows another too quickly, then hands the
    // view to target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_pay, "field 'tvMyPay' and method 'onClick'");
    target.tvMyPay = finder.castView(view, R.id.tv_my_pay, "field 'tvMyPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv1_my_fb, "field 'tv1MyFb'");
    target.tv1MyFb = finder.castView(view, R.id.tv1_my_fb, "field 'tv1MyFb'");
    view = finder.findRequiredView(source, R.id.iv_acty, "field 'ivActy'");
    target.ivActy = finder.castView(view, R.id.iv_acty, "field 'ivActy'");
    view = finder.findRequiredView(source, R.id.tv_acty, "field 'tvActy'");
    target.tvActy = finder.castView(view, R.id.tv_acty, "field 'tvActy'");
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.tvMyPay = null;
    target.tv1MyFb = null;
    target.ivActy = null;
    target.tvActy = null;
  }
}
