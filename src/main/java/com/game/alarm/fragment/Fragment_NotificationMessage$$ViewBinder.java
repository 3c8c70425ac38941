/*
 * Binds the action bar, pull-to-refresh list and loading frame of the notification list layout to
 * the fragment's fields, and sends clicks on the action bar to the fragment's onClick. Every
 * lookup is required, so a missing id fails at bind time. Unbind nulls the three fields but does
 * not remove the click listener from the view.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_NotificationMessage$$ViewBinder<T extends Fragment_NotificationMessage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
        // The debouncing listener ignores rapid repeat clicks, so a double tap reaches onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.listview2, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview2, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
        target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
    }

    @Override
    public void unbind(T target) {
        target.actionbar = null;
        target.mListView = null;
        target.mFrameView = null;
    }
}
