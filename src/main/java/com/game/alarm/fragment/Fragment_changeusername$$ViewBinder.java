/*
 * Binds the views of the change-username screen to the fields of a Fragment_changeusername and
 * wires four of them to its onClick. bind and unbind are paired: bind fills seven fields from the
 * inflated layout, and unbind clears the same seven.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_changeusername$$ViewBinder<T extends com.game.alarm.fragment.Fragment_changeusername> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the given description string if the id is missing from the
   * layout, so bind only succeeds when all seven views exist.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Clicks on the action bar, the phone field, the code button and the submit button go through
    // ButterKnife's debouncing listener, which filters rapid repeated clicks, and then into the
    // single target.onClick.
    View view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_user_changeusername, "field 'etUserChangeusername' and method 'onClick'");
    target.etUserChangeusername = finder.castView(view, R.id.et_user_changeusername, "field 'etUserChangeusername'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The code field, the new-name field and its label get a field only, with no click listener.
    view = finder.findRequiredView(source, R.id.ev_code, "field 'evCode'");
    target.evCode = finder.castView(view, R.id.ev_code, "field 'evCode'");
    view = finder.findRequiredView(source, R.id.tv_phonecoed, "field 'tvPhonecoed' and method 'onClick'");
    target.tvPhonecoed = finder.castView(view, R.id.tv_phonecoed, "field 'tvPhonecoed'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_newname, "field 'etNewname'");
    target.etNewname = finder.castView(view, R.id.et_newname, "field 'etNewname'");
    view = finder.findRequiredView(source, R.id.sign_bt, "field 'signBt' and method 'onClick'");
    target.signBt = finder.castView(view, R.id.sign_bt, "field 'signBt'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_changename, "field 'tvChangename'");
    target.tvChangename = finder.castView(view, R.id.tv_changename, "field 'tvChangename'");
  }

  /**
   * Nulls every bound field so the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.etUserChangeusername = null;
    target.evCode = null;
    target.tvPhonecoed = null;
    target.etNewname = null;
    target.signBt = null;
    target.tvChangename = null;
  }
}
