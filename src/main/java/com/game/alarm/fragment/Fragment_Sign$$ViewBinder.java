/*
 * Wires the sign-in form's views into Fragment_Sign. bind looks up each view by id in the given
 * source, casts it into the matching target field, and gives the five clickable views a listener
 * that forwards to target.onClick. unbind clears the same eleven fields so the fragment keeps no
 * view references after its view is torn down. Both methods must stay in step with the @Bind
 * fields and the @OnClick id list declared on Fragment_Sign.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

/**
 * The type bound T lets one binder serve Fragment_Sign and any subclass, since it only touches
 * fields declared on Fragment_Sign.
 */
public class Fragment_Sign$$ViewBinder<T extends Fragment_Sign> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the id is missing
    // from the layout, so every listed id must exist in fragment_sign; castView then assigns the
    // view to the field's declared type.
    view = finder.findRequiredView(source, R.id.sign_phone_tv, "field 'signPhoneTv'");
    target.signPhoneTv = finder.castView(view, R.id.sign_phone_tv, "field 'signPhoneTv'");
    view = finder.findRequiredView(source, R.id.sign_password_tv, "field 'signPasswordTv'");
    target.signPasswordTv = finder.castView(view, R.id.sign_password_tv, "field 'signPasswordTv'");
    view = finder.findRequiredView(source, R.id.sign_password_bt, "field 'signPasswordBt' and method 'onClick'");
    target.signPasswordBt = finder.castView(view, R.id.sign_password_bt, "field 'signPasswordBt'");
    // Debouncing listener that ignores a rapid repeated tap. Every clickable view funnels into the
    // single onClick, which tells controls apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_code_tv, "field 'signCodeTv'");
    target.signCodeTv = finder.castView(view, R.id.sign_code_tv, "field 'signCodeTv'");
    view = finder.findRequiredView(source, R.id.sign_coed, "field 'signCoed' and method 'onClick'");
    target.signCoed = finder.castView(view, R.id.sign_coed, "field 'signCoed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_l, "field 'signL'");
    target.signL = finder.castView(view, R.id.sign_l, "field 'signL'");
    view = finder.findRequiredView(source, R.id.sign_bt, "field 'signBt' and method 'onClick'");
    target.signBt = finder.castView(view, R.id.sign_bt, "field 'signBt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_bt2, "field 'signBt2' and method 'onClick'");
    target.signBt2 = finder.castView(view, R.id.sign_bt2, "field 'signBt2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_forget_tv, "field 'signForgetTv' and method 'onClick'");
    target.signForgetTv = finder.castView(view, R.id.sign_forget_tv, "field 'signForgetTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sign_main, "field 'signMain'");
    target.signMain = finder.castView(view, R.id.sign_main, "field 'signMain'");
    // Bound last and not clickable here; its left view reports clicks through the listener that
    // setupActionBar installs.
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. Any listeners stay attached to the views themselves, which are
    // dropped along with the fragment's view.
    target.signPhoneTv = null;
    target.signPasswordTv = null;
    target.signPasswordBt = null;
    target.signCodeTv = null;
    target.signCoed = null;
    target.signL = null;
    target.signBt = null;
    target.signBt2 = null;
    target.signForgetTv = null;
    target.signMain = null;
    target.actionbar = null;
  }
}
