/*
 * Connects the fragment's layout to its fields and its click handlers, and later clears those
 * fields. bind looks up each id with findRequiredView, which throws if the layout lacks that view.
 * It then casts the view to the field's type. Five of the views also get a debouncing listener:
 * the four rows forward to the fragment's onClick(View), and the logout button forwards to
 * onClick(). unbind nulls every field that bind set, so the fragment keeps no view references once
 * its view is torn down.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_NumberManager$$ViewBinder<T extends Fragment_NumberManager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for every lookup, so each setOnClickListener call must directly
        // follow the lookup of the view it belongs to.
        View view;
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
        view = finder.findRequiredView(source, R.id.rl_user_numbermanager1, "field 'rlUserNumbermanager1' and method 'onClick'");
        target.rlUserNumbermanager1 = finder.castView(view, R.id.rl_user_numbermanager1, "field 'rlUserNumbermanager1'");
        // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous
        // one has been dispatched, so one quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on so that the fragment's single onClick(View) can
                // choose the row by switching on its id.
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_numbermanager2, "field 'rlUserNumbermanager2' and method 'onClick'");
        target.rlUserNumbermanager2 = finder.castView(view, R.id.rl_user_numbermanager2, "field 'rlUserNumbermanager2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_numbermanager3, "field 'rlUserNumbermanager3' and method 'onClick'");
        target.rlUserNumbermanager3 = finder.castView(view, R.id.rl_user_numbermanager3, "field 'rlUserNumbermanager3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_numbermanager5, "field 'rlUserNumbermanager5' and method 'onClick'");
        target.rlUserNumbermanager5 = finder.castView(view, R.id.rl_user_numbermanager5, "field 'rlUserNumbermanager5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_user, "field 'ivUser'");
        target.ivUser = finder.castView(view, R.id.iv_user, "field 'ivUser'");
        view = finder.findRequiredView(source, R.id.tv2_user_numbermanager, "field 'tv2UserNumbermanager'");
        target.tv2UserNumbermanager = finder.castView(view, R.id.tv2_user_numbermanager, "field 'tv2UserNumbermanager'");
        view = finder.findRequiredView(source, R.id.tv_user_numbermanager, "field 'tvUserNumbermanager'");
        target.tvUserNumbermanager = finder.castView(view, R.id.tv_user_numbermanager, "field 'tvUserNumbermanager'");
        view = finder.findRequiredView(source, R.id.tv1_user_numbermanager, "field 'tv1UserNumbermanager'");
        target.tv1UserNumbermanager = finder.castView(view, R.id.tv1_user_numbermanager, "field 'tv1UserNumbermanager'");
        view = finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
        target.mainLayout = finder.castView(view, R.id.mainLayout, "field 'mainLayout'");
        view = finder.findRequiredView(source, R.id.iv_user_numbermanager, "field 'ivUserNumbermanager'");
        target.ivUserNumbermanager = finder.castView(view, R.id.iv_user_numbermanager, "field 'ivUserNumbermanager'");
        // The logout button calls the no-argument onClick() instead of the id switch, so its
        // confirmation dialog stays separate from the row handling.
        view = finder.findRequiredView(source, R.id.userinfo_bt, "field 'userinfoBt' and method 'onClick'");
        target.userinfoBt = finder.castView(view, R.id.userinfo_bt, "field 'userinfoBt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing all twelve bound fields lets the destroyed view tree be garbage-collected while
        // the fragment instance itself lives on.
        target.actionbar = null;
        target.rlUserNumbermanager1 = null;
        target.rlUserNumbermanager2 = null;
        target.rlUserNumbermanager3 = null;
        target.rlUserNumbermanager5 = null;
        target.ivUser = null;
        target.tv2UserNumbermanager = null;
        target.tvUserNumbermanager = null;
        target.tv1UserNumbermanager = null;
        target.mainLayout = null;
        target.ivUserNumbermanager = null;
        target.userinfoBt = null;
    }
}
