/*
 * Connects a Fragment_SystemSetting's views to its fields and sends clicks on four settings rows
 * to its onClick method. bind looks up each id under the given source, casts the view into the
 * matching field and, for the four rows, attaches a click listener. unbind nulls the same six
 * fields, so the fragment must not read them afterwards. Each findRequiredView call throws when
 * the id is missing from the layout. The description string passed with it names the field, and
 * sometimes the method, in that error.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_SystemSetting$$ViewBinder<T extends Fragment_SystemSetting> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The third argument is only used to build the error message if this id is absent, so a
        // missing view is reported by field name.
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
        view = finder.findRequiredView(source, R.id.tv_user_currentversion, "field 'tvUserCurrentversion'");
        target.tvUserCurrentversion = finder.castView(view, R.id.tv_user_currentversion, "field 'tvUserCurrentversion'");
        view = finder.findRequiredView(source, R.id.rl_user_numberandsafe, "field 'rlUserNumberandsafe' and method 'onClick'");
        target.rlUserNumberandsafe = finder.castView(view, R.id.rl_user_numberandsafe, "field 'rlUserNumberandsafe'");
        // ButterKnife's debouncing listener drops rapid repeat taps, so a double tap on a row does
        // not push the same screen twice; every row forwards to the single onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_checkupdates, "field 'rlUserCheckupdates' and method 'onClick'");
        target.rlUserCheckupdates = finder.castView(view, R.id.rl_user_checkupdates, "field 'rlUserCheckupdates'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_cleancache, "field 'rlUserCleancache' and method 'onClick'");
        target.rlUserCleancache = finder.castView(view, R.id.rl_user_cleancache, "field 'rlUserCleancache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_user_aboutus, "field 'rlUserAboutus' and method 'onClick'");
        target.rlUserAboutus = finder.castView(view, R.id.rl_user_aboutus, "field 'rlUserAboutus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared. The click listeners stay on the views and go away
        // with the view hierarchy.
        target.actionbar = null;
        target.tvUserCurrentversion = null;
        target.rlUserNumberandsafe = null;
        target.rlUserCheckupdates = null;
        target.rlUserCleancache = null;
        target.rlUserAboutus = null;
    }
}
