/*
 * Looks up the pull-to-refresh list and the loading frame by id in the given source and assigns
 * them to the fragment's fields. A missing view makes bind fail. The fragment's onDestroyView
 * calls unbind, which clears both fields so no views are held after that.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Game_Detail_Gift$$ViewBinder<T extends Fragment_Game_Detail_Gift> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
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
