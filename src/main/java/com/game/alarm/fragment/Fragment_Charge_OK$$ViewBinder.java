/*
 * Copies the eight views Fragment_Charge_OK uses out of an inflated layout into its fields, and
 * clears them on unbind. Each view is found with findRequiredView, which fails when the id is
 * absent, and castView converts it to the field's declared type. Several fields are named
 * differently from their ids: charge_ggk fills xcGuaguakaView, gua_parent_rl fills
 * mGuaBtnParentRl, charge_gift_name_tv fills mGuaGiftNameTv and charge_gift_spec_tv fills
 * mGuaSpecTv.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_Charge_OK$$ViewBinder<T extends Fragment_Charge_OK> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'");
    view = finder.findRequiredView(source, R.id.charge_ggk, "field 'xcGuaguakaView'");
    target.xcGuaguakaView = finder.castView(view, R.id.charge_ggk, "field 'xcGuaguakaView'");
    view = finder.findRequiredView(source, R.id.gua_parent_rl, "field 'mGuaBtnParentRl'");
    target.mGuaBtnParentRl = finder.castView(view, R.id.gua_parent_rl, "field 'mGuaBtnParentRl'");
    view = finder.findRequiredView(source, R.id.gua_tv, "field 'mGuaTv'");
    target.mGuaTv = finder.castView(view, R.id.gua_tv, "field 'mGuaTv'");
    view = finder.findRequiredView(source, R.id.charge_gift_name_tv, "field 'mGuaGiftNameTv'");
    target.mGuaGiftNameTv = finder.castView(view, R.id.charge_gift_name_tv, "field 'mGuaGiftNameTv'");
    view = finder.findRequiredView(source, R.id.charge_gift_spec_tv, "field 'mGuaSpecTv'");
    target.mGuaSpecTv = finder.castView(view, R.id.charge_gift_spec_tv, "field 'mGuaSpecTv'");
  }

  /**
   * Sets every bound field to null so the fragment no longer holds the destroyed view tree. The
   * fragment reaches this through ButterKnife.unbind in onDestroyView.
   */
  @Override public void unbind(T target) {
    target.actionbar = null;
    target.fvFrame = null;
    target.tvComplete = null;
    target.xcGuaguakaView = null;
    target.mGuaBtnParentRl = null;
    target.mGuaTv = null;
    target.mGuaGiftNameTv = null;
    target.mGuaSpecTv = null;
  }
}
