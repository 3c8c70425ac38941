/*
 * Binds Fragment_Quesiton_Modify's seven input fields, its submit button and its action bar from
 * the view tree passed as source, and sends submit clicks to onClick. Each findRequiredView fails
 * at once with the given description if the id is missing, and castView checks the view against
 * the type of the field it is assigned to.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_Quesiton_Modify$$ViewBinder<T extends Fragment_Quesiton_Modify> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
      target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
      view = finder.findRequiredView(source, R.id.et_game_name, "field 'etGameName'");
      target.etGameName = finder.castView(view, R.id.et_game_name, "field 'etGameName'");
      view = finder.findRequiredView(source, R.id.et_area, "field 'etArea'");
      target.etArea = finder.castView(view, R.id.et_area, "field 'etArea'");
      view = finder.findRequiredView(source, R.id.et_role, "field 'etRole'");
      target.etRole = finder.castView(view, R.id.et_role, "field 'etRole'");
      view = finder.findRequiredView(source, R.id.et_level, "field 'etLevel'");
      target.etLevel = finder.castView(view, R.id.et_level, "field 'etLevel'");
      view = finder.findRequiredView(source, R.id.et_qq, "field 'etQq'");
      target.etQq = finder.castView(view, R.id.et_qq, "field 'etQq'");
      view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
      target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
      view = finder.findRequiredView(source, R.id.bt_sumbit, "field 'btSumbit' and method 'onClick'");
      target.btSumbit = finder.castView(view, R.id.bt_sumbit, "field 'btSumbit'");
      // Only the submit button gets a listener here. The DebouncingOnClickListener drops a repeat
      // click that arrives before the first is handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
      target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    }

    /**
     * Sets every bound field to null so the fragment lets go of the view tree. The fields must be
     * bound again before any of them is used.
     */
    @Override public void unbind(T target) {
      target.etAccount = null;
      target.etGameName = null;
      target.etArea = null;
      target.etRole = null;
      target.etLevel = null;
      target.etQq = null;
      target.etContent = null;
      target.btSumbit = null;
      target.actionbar = null;
    }
  }
