/*
 * Wires the gift dialog's seven views into its fields through ButterKnife. bind looks each view up
 * by id in the source and casts it into the matching field. For the use button, the close icon and
 * the download label, it also installs a click listener that forwards to the dialog's onClick.
 * unbind clears the same seven fields, so the dialog must not touch them afterwards.
 */
package com.game.alarm.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class GiftGetDialog$$ViewBinder<T extends GiftGetDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the layout lacks the id, so
        // every one of these ids must exist in the dialog's layout.
        view = finder.findRequiredView(source, R.id.tv_gift_code, "field 'tvGiftCode'");
        target.tvGiftCode = finder.castView(view, R.id.tv_gift_code, "field 'tvGiftCode'");
        view = finder.findRequiredView(source, R.id.btn_gift_use, "field 'btnGiftUse' and method 'onClick'");
        target.btnGiftUse = finder.castView(view, R.id.btn_gift_use, "field 'btnGiftUse'");
        // The debouncing listener drops a tap that arrives while an earlier one is still pending,
        // so a double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_use_intro, "field 'tvUseIntro'");
        target.tvUseIntro = finder.castView(view, R.id.tv_use_intro, "field 'tvUseIntro'");
        view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
        view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
        target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
        view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onClick'");
        target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.tvGiftCode = null;
        target.btnGiftUse = null;
        target.tvUseIntro = null;
        target.tvMsg = null;
        target.ivClose = null;
        target.progressbar = null;
        target.tvDownload = null;
    }
}
