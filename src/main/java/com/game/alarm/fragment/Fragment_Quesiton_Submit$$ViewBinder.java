/*
 * Connects the question-submit fragment to its layout. bind finds each input field and the submit
 * button by id in the source and stores them in the fragment's fields, and unbind sets the same
 * fields back to null. bind also gives the submit button a click listener that forwards to the
 * fragment's onClick.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Quesiton_Submit$$ViewBinder<T extends Fragment_Quesiton_Submit> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup fails with the quoted field description when the id is missing from the
        // layout or the view has the wrong type.
        target.etAccount = finder.castView(finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
        target.etGameName = finder.castView(finder.findRequiredView(source, R.id.et_game_name, "field 'etGameName'"), R.id.et_game_name, "field 'etGameName'");
        target.etArea = finder.castView(finder.findRequiredView(source, R.id.et_area, "field 'etArea'"), R.id.et_area, "field 'etArea'");
        target.etRole = finder.castView(finder.findRequiredView(source, R.id.et_role, "field 'etRole'"), R.id.et_role, "field 'etRole'");
        target.etLevel = finder.castView(finder.findRequiredView(source, R.id.et_level, "field 'etLevel'"), R.id.et_level, "field 'etLevel'");
        target.etQq = finder.castView(finder.findRequiredView(source, R.id.et_qq, "field 'etQq'"), R.id.et_qq, "field 'etQq'");
        target.etContent = finder.castView(finder.findRequiredView(source, R.id.et_content, "field 'etContent'"), R.id.et_content, "field 'etContent'");
        View view;
        view = finder.findRequiredView(source, R.id.bt_sumbit, "field 'btSumbit' and method 'onClick'");
        target.btSumbit = finder.castView(view, R.id.bt_sumbit, "field 'btSumbit'");
        // The debouncing listener ignores a second click that comes before the main thread
        // re-enables it, so a double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etAccount = null;
        target.etGameName = null;
        target.etArea = null;
        target.etRole = null;
        target.etLevel = null;
        target.etQq = null;
        target.etContent = null;
        target.btSumbit = null;
    }

}
