/*
 * Wires the feedback fragment's views. bind finds each required view by id, casts it to the
 * field's type and stores it, and sends clicks on the image container and the submit button to
 * onClick. unbind clears the five fields again.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_User_Feedback$$ViewBinder<T extends Fragment_User_Feedback> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.actionbar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"), R.id.actionbar, "field 'actionbar'");
    target.feedbackEt = finder.castView(finder.findRequiredView(source, R.id.feedback_et, "field 'feedbackEt'"), R.id.feedback_et, "field 'feedbackEt'");
    view = finder.findRequiredView(source, R.id.image_container, "field 'imageContainer' and method 'onClick'");
    target.imageContainer = finder.castView(view, R.id.image_container, "field 'imageContainer'");
    // Debounced, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tip is kept as a plain View, so no cast is needed.
    target.imageNumTips = finder.findRequiredView(source, R.id.num_tip, "field 'imageNumTips'");
    target.contactEt = finder.castView(finder.findRequiredView(source, R.id.contact_et, "field 'contactEt'"), R.id.contact_et, "field 'contactEt'");
    // The submit button is found only to attach its listener; it is not stored on the target, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.actionbar = null;
    target.feedbackEt = null;
    target.imageContainer = null;
    target.imageNumTips = null;
    target.contactEt = null;
  }
}
