/*
 * Binds the single AdsShowView of the image viewer to its field and clears it on unbind.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.game.alarm.R;

public class Fragment_dislay_Image$$ViewBinder<T extends com.game.alarm.fragment.Fragment_dislay_Image> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adsshouview, "field 'adsshouview'");
    target.adsshouview = finder.castView(view, R.id.adsshouview, "field 'adsshouview'");
  }

  /**
   * Nulls the field so the fragment keeps no view reference after its view goes away.
   */
  @Override public void unbind(T target) {
    target.adsshouview = null;
  }
}
