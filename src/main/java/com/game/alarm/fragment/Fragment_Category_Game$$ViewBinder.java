/*
 * Connects a Fragment_Category_Game to its layout: bind finds the frame view, the pull-to-refresh
 * list and the action bar by id in the given source, casts each one and stores it on the target,
 * and fails if any is missing. unbind sets those three fields back to null.
 */
package com.game.alarm.fragment;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Category_Game$$ViewBinder<T extends Fragment_Category_Game> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mFrameView = finder.castView(finder.findRequiredView(source, R.id.fv_frame,
                "field 'mFrameView'"), R.id.fv_frame, "field 'mFrameView'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.prlv_listview,
                "field 'mListView'"), R.id.prlv_listview, "field 'mListView'");
        target.actionbar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"), R.id.actionbar, "field 'actionbar'");

    }

    @Override
    public void unbind(T target) {
        target.mFrameView = null;
        target.mListView = null;
        target.actionbar = null;

    }
}
