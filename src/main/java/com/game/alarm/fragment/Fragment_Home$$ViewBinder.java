/*
 * Wires Fragment_Home's seven view fields to views in the inflated layout and hooks two of them to
 * the fragment's click handler. bind looks up each id in the source, casts it into the target's
 * field, and attaches a listener to the close and claim views. unbind later nulls the same seven
 * fields. bind must run after inflation, since every lookup is required.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

/**
 * 首页ViewBinder
 * 
 */

public class Fragment_Home$$ViewBinder<T extends Fragment_Home> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws if the id is absent from the source, and the quoted text goes
		// into that error message; castView fails likewise if the view's type does not match the
		// field.
		view = finder.findRequiredView(source, R.id.mvp, "field 'viewPager'");
		target.viewPager = finder.castView(view, R.id.mvp, "field 'viewPager'");
		view = finder.findRequiredView(source, R.id.tb_main, "field 'tabNavigationBar'");
		target.tabNavigationBar = finder.castView(view, R.id.tb_main, "field 'tabNavigationBar'");
		view = finder.findRequiredView(source, R.id.pop_juan_parent_rl, "field 'mPopJuanRl'");
		target.mPopJuanRl = finder.castView(view, R.id.pop_juan_parent_rl, "field 'mPopJuanRl'");
		view = finder.findRequiredView(source, R.id.pop_close_img_rl, "field 'mPopCloseRl' and method 'onClick'");
		target.mPopCloseRl = finder.castView(view, R.id.pop_close_img_rl, "field 'mPopCloseRl'");
		// The debouncing listener ignores taps in quick succession, so a double tap calls onClick
		// once; both listeners lead to the same onClick, which switches on the view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.pop_gift_get_img, "field 'mPopgetImg' and method 'onClick'");
		target.mPopgetImg = finder.castView(view, R.id.pop_gift_get_img, "field 'mPopgetImg'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = finder.findRequiredView(source, R.id.pop_gift_spec_tv, "field 'mPopGiftSpecTv'");
		target.mPopGiftSpecTv = finder.castView(view, R.id.pop_gift_spec_tv, "field 'mPopGiftSpecTv'");
		view = finder.findRequiredView(source, R.id.pop_gift_name_tv, "field 'mPopGiftNameTv'");
		target.mPopGiftNameTv = finder.castView(view, R.id.pop_gift_name_tv, "field 'mPopGiftNameTv'");
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared; the click listeners stay attached to the views.
		target.viewPager = null;
		target.tabNavigationBar = null;
		target.mPopJuanRl = null;
		target.mPopCloseRl = null;
		target.mPopgetImg = null;
		target.mPopGiftSpecTv = null;
		target.mPopGiftNameTv = null;
	}
}
