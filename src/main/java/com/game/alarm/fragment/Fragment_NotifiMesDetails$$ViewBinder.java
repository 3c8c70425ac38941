/*
 * Binds the notice detail fragment's action bar, three text views and image from its layout into
 * the fragment's fields, and nulls all five on unbind. Each lookup is required, so a layout
 * missing any of these ids makes binding fail instead of leaving a field null.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_NotifiMesDetails$$ViewBinder<T extends Fragment_NotifiMesDetails> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field and appears in ButterKnife's error when
        // the id is absent or the view has the wrong type.
        view = finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
        target.actionbar = finder.castView(view, R.id.actionbar, "field 'actionbar'");
        view = finder.findRequiredView(source, R.id.tv_notifimes_details, "field 'tvNotifimesDetails'");
        target.tvNotifimesDetails = finder.castView(view, R.id.tv_notifimes_details, "field 'tvNotifimesDetails'");
        view = finder.findRequiredView(source, R.id.tv1_notifimes_details, "field 'tv1NotifimesDetails'");
        target.tv1NotifimesDetails = finder.castView(view, R.id.tv1_notifimes_details, "field 'tv1NotifimesDetails'");
        view = finder.findRequiredView(source, R.id.tv2_notifimes_details, "field 'tv2NotifimesDetails'");
        target.tv2NotifimesDetails = finder.castView(view, R.id.tv2_notifimes_details, "field 'tv2NotifimesDetails'");
        view = finder.findRequiredView(source, R.id.iv_notifimes_details, "field 'ivNotifimesDetails'");
        target.ivNotifimesDetails = finder.castView(view, R.id.iv_notifimes_details, "field 'ivNotifimesDetails'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the destroyed view tree; the fragment must not touch these
        // views after unbind until it binds again.
        target.actionbar = null;
        target.tvNotifimesDetails = null;
        target.tv1NotifimesDetails = null;
        target.tv2NotifimesDetails = null;
        target.ivNotifimesDetails = null;
    }
}
