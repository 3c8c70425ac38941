/*
 * Connects the question-detail fragment's view fields to the views in its inflated layout, and
 * disconnects them again. bind looks up each id with the Finder's findRequiredView, which fails
 * with the given description when the id is absent, then casts the view to the field's type.
 * unbind sets every field assigned in bind back to null. The contact button is the one view that
 * also gets a click listener, which hands clicks to the fragment's onClick.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;

public class Fragment_My_Qustion_Detail$$ViewBinder<T extends Fragment_My_Qustion_Detail> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
    target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
    view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_service_name, "field 'tvServiceName'");
    target.tvServiceName = finder.castView(view, R.id.tv_service_name, "field 'tvServiceName'");
    view = finder.findRequiredView(source, R.id.tv_handle_date, "field 'tvHandleDate'");
    target.tvHandleDate = finder.castView(view, R.id.tv_handle_date, "field 'tvHandleDate'");
    // The description names both the field and the onClick method, so a missing bt_contact view is
    // reported against both bindings.
    view = finder.findRequiredView(source, R.id.bt_contact, "field 'btContact' and method 'onClick'");
    target.btContact = finder.castView(view, R.id.bt_contact, "field 'btContact'");
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, then forwards to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_handle_prompt, "field 'tvHandlePrompt'");
    target.tvHandlePrompt = finder.castView(view, R.id.tv_handle_prompt, "field 'tvHandlePrompt'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The field is a plain View, so the found view is stored without a cast.
    target.line = view;
    view = finder.findRequiredView(source, R.id.ll_server_name, "field 'llServerName'");
    target.llServerName = finder.castView(view, R.id.ll_server_name, "field 'llServerName'");
  }

  /**
   * Called through ButterKnife.unbind from the fragment's onDestroyView; clearing the fields drops
   * the fragment's references to the destroyed views.
   */
  @Override public void unbind(T target) {
    target.fvFrame = null;
    target.actionbar = null;
    target.tvDate = null;
    target.tvStatus = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvServiceName = null;
    target.tvHandleDate = null;
    target.btContact = null;
    target.tvHandlePrompt = null;
    target.line = null;
    target.llServerName = null;
  }
}
