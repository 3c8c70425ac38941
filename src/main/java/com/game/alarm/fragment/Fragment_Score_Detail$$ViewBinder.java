/*
 * Binds the score-detail fragment's action bar, pull-to-refresh list and loading frame to their
 * layout ids, failing with the quoted field description if one is missing or of the wrong type;
 * unbind clears all three fields.
 */
package com.game.alarm.fragment;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Score_Detail$$ViewBinder<T extends Fragment_Score_Detail> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.actionbar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"), R.id.actionbar, "field 'actionbar'");
        target.prlvListview = finder.castView(finder.findRequiredView(source, R.id.prlv_listview, "field 'prlvListview'"), R.id.prlv_listview, "field 'prlvListview'");
        target.fvFrame = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'"), R.id.fv_frame, "field 'fvFrame'");
    }

    @Override
    public void unbind(T target) {
        target.actionbar = null;
        target.prlvListview = null;
        target.fvFrame = null;
    }

}
