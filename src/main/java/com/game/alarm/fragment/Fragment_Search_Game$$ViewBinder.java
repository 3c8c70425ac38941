/*
 * Binds the search fragment's loading frame view and pull-to-refresh list into its fields by view
 * id, and sets both fields back to null on unbind. Each view is looked up with findRequiredView,
 * so a layout without either id fails at bind time.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Search_Game$$ViewBinder<T extends Fragment_Search_Game> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
        target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
        view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mFrameView = null;
        target.mListView = null;
    }
}
