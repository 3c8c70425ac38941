/*
 * Connects Fragment_Service's three fields to views in its layout. bind finds the view pager, the
 * tab bar and the action bar by id, casts each one to its field's type and assigns it. unbind sets
 * all three back to null, so the fragment holds no views once its view is destroyed.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.TabNavigationBar;

public class Fragment_Service$$ViewBinder<T extends Fragment_Service> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("ResourceType")
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // The text passed with each lookup names the field, for the message given when that id is
        // missing from the layout.
        view = finder.findRequiredView(source, R.id.mvp, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.mvp, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tb_main, "field 'tabNavigationBar'");
        target.tabNavigationBar = finder.castView(view, R.id.tb_main, "field 'tabNavigationBar'");
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.tabNavigationBar = null;
        target.actionbar = null;
    }
}
