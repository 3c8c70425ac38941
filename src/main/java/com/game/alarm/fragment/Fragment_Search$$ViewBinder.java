/*
 * Connects each view in the search layout to the matching field of a Fragment_Search by resource
 * id, and sends taps on the back, search and clear views to the fragment's onClick. bind fills the
 * twelve fields and sets the three click listeners; unbind sets the same twelve fields back to
 * null.
 */
package com.game.alarm.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;

public class Fragment_Search$$ViewBinder<T extends Fragment_Search> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the id is missing from the view tree, using the quoted
     * description in its message, so a layout that lacks any of these views fails here rather than
     * later with a null field.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.frameView = finder.castView(finder.findRequiredView(source, R.id.fv_frame, "field 'frameView'"), R.id.fv_frame, "field 'frameView'");
        target.gvHotGame = finder.castView(finder.findRequiredView(source, R.id.pr_gridview, "field 'gvHotGame'"), R.id.pr_gridview, "field 'gvHotGame'");
        // One lookup serves both the field and the click listener, so the message names both.
        View backView = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = finder.castView(backView, R.id.iv_back, "field 'ivBack'");
        // DebouncingOnClickListener drops a second tap that arrives before the first has been
        // handled, so a quick double tap runs onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etSearch = finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
        View searchView = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
        target.ivSearch = finder.castView(searchView, R.id.iv_search, "field 'ivSearch'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tabs = finder.castView(finder.findRequiredView(source, R.id.tabs, "field 'tabs'"), R.id.tabs, "field 'tabs'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'");
        target.contentView = finder.castView(finder.findRequiredView(source, R.id.ll_search_view, "field 'contentView'"), R.id.ll_search_view, "field 'contentView'");
        target.tvHeader = finder.castView(finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'"), R.id.tv_header, "field 'tvHeader'");
        View clearView = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
        target.tvClear = finder.castView(clearView, R.id.tv_clear, "field 'tvClear'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llHistory = finder.castView(finder.findRequiredView(source, R.id.ll_history, "field 'llHistory'"), R.id.ll_history, "field 'llHistory'");
        target.gridview = finder.castView(finder.findRequiredView(source, R.id.gridview, "field 'gridview'"), R.id.gridview, "field 'gridview'");
    }

    /**
     * Each of the twelve fields set in bind is cleared. Any use of them in the fragment after this
     * throws NullPointerException until bind runs again.
     */
    @Override public void unbind(T target) {
        target.frameView = null;
        target.gvHotGame = null;
        target.ivBack = null;
        target.etSearch = null;
        target.ivSearch = null;
        target.tabs = null;
        target.viewPager = null;
        target.contentView = null;
        target.tvHeader = null;
        target.tvClear = null;
        target.llHistory = null;
        target.gridview = null;
    }
}
