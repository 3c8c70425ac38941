/*
 * Connects a Fragment_Task_Center's list, loading frame, header views and two buttons to its
 * fields. bind looks up and casts eight views under the source; only the back and detail views get
 * click listeners, both forwarding to the fragment's onClick. unbind nulls all eight fields, which
 * the fragment does in onDestroyView. A missing id makes findRequiredView throw, and the
 * description string names the field in the error.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Task_Center$$ViewBinder<T extends Fragment_Task_Center> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'mFrameView'");
        target.mFrameView = finder.castView(view, R.id.fv_frame, "field 'mFrameView'");
        view = finder.findRequiredView(source, R.id.prlv_listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.prlv_listview, "field 'mListView'");
        // The back and detail views are both field targets and click targets, so the same view is
        // cast into the field and then given the debouncing listener.
        view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onClick'");
        target.tvDetail = finder.castView(view, R.id.tv_detail, "field 'tvDetail'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
        target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
        view = finder.findRequiredView(source, R.id.task_count, "field 'taskCount'");
        target.taskCount = finder.castView(view, R.id.task_count, "field 'taskCount'");
    }

    @Override
    public void unbind(T target) {
        // Only the references are dropped. The fragment's cached rootView still holds these views
        // for the next bind.
        target.mFrameView = null;
        target.mListView = null;
        target.tvBack = null;
        target.tvDetail = null;
        target.ivIcon = null;
        target.tvName = null;
        target.tvScore = null;
        target.taskCount = null;
    }
}
