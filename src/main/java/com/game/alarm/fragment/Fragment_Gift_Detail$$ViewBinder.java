/*
 * Connects a Fragment_Gift_Detail's view fields to the views of an inflated layout and clears them
 * again. bind looks up each id in source through the finder, which fails for a missing required
 * view, casts the view to the field's type and assigns it. The gift_get view also gets a
 * debouncing listener that forwards to the target's no-argument onClick. unbind sets the bound
 * fields back to null, so the fragment's code must expect null views after its view is destroyed.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Gift_Detail$$ViewBinder<T extends Fragment_Gift_Detail> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.fvFrame = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'"), R.id.fv_frame, "field 'fvFrame'");
        target.actionbar = finder.castView(finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'"), R.id.actionbar, "field 'actionbar'");
        target.icon = finder.castView(finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.pdRemian = finder.castView(finder.findRequiredView(source, R.id.pd_remian, "field 'pdRemian'"), R.id.pd_remian, "field 'pdRemian'");
        target.tvRemain = finder.castView(finder.findRequiredView(source, R.id.tv_remain, "field 'tvRemain'"), R.id.tv_remain, "field 'tvRemain'");
        // The found view is kept in a local so the same instance both fills giftGet and receives
        // the listener; the description string names both uses for the failure message.
        View view = finder.findRequiredView(source, R.id.gift_get, "field 'giftGet' and method 'onClick'");
        target.giftGet = finder.castView(view, R.id.gift_get, "field 'giftGet'");
        // The fragment's updateGiftButton later calls setOnClickListener on this same button,
        // which replaces this listener, so it only acts until the gift detail has loaded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
        target.tvUseIntro = finder.castView(finder.findRequiredView(source, R.id.tv_use_intro, "field 'tvUseIntro'"), R.id.tv_use_intro, "field 'tvUseIntro'");
        target.tvOutDate = finder.castView(finder.findRequiredView(source, R.id.tv_out_date, "field 'tvOutDate'"), R.id.tv_out_date, "field 'tvOutDate'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the ten fields that bind assigned; the listener set on the button is left
        // in place.
        target.fvFrame = null;
        target.actionbar = null;
        target.icon = null;
        target.tvName = null;
        target.pdRemian = null;
        target.tvRemain = null;
        target.giftGet = null;
        target.tvContent = null;
        target.tvUseIntro = null;
        target.tvOutDate = null;
    }
}
