/*
 * Looks up the update dialog's five views by id with ButterKnife and casts them into its fields.
 * It also hooks the close icon and the update label to the dialog's onClick through debouncing
 * listeners. unbind sets the five fields back to null.
 */
package com.game.alarm.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class UpdateDialog$$ViewBinder<T extends UpdateDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id stops binding with an error that names the field, so the dialog's layout
        // must hold all five ids.
        view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field name differs from the id here; the description string carries the field name
        // for error messages.
        view = finder.findRequiredView(source, R.id.update_content, "field 'tv_content'");
        target.tv_content = finder.castView(view, R.id.update_content, "field 'tv_content'");
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
        view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
        target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_character, "field 'tvCharacter'");
        target.tvCharacter = finder.castView(view, R.id.tv_character, "field 'tvCharacter'");
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views.
     */
    @Override public void unbind(T target) {
        target.ivClose = null;
        target.tv_content = null;
        target.progressbar = null;
        target.tvUpdate = null;
        target.tvCharacter = null;
    }
}
