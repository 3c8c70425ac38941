/*
 * Connects the search fragment's list and loading frame to views in its layout. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. unbind clears
 * both fields so the target keeps no view references.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Search_Gift$$ViewBinder<T extends Fragment_Search_Gift> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("ResourceType")
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // The last argument names the field, for the message given when the required id is not
        // found in the layout.
        view = finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'");
        target.prlvListview = finder.castView(view, R.id.prlv_listview, "field 'prlvListview'");
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
        target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
    }

    @Override
    public void unbind(T target) {
        target.prlvListview = null;
        target.fvFrame = null;
    }
}
