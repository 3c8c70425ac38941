/*
 * Looks up each view of the game intro layout by resource id, casts it into the matching field of
 * a Fragment_Game_Detail_Intro, and attaches click listeners that forward to the fragment's
 * onClick. bind has to run before the fragment touches any of these fields. unbind sets every
 * field that bind filled back to null, and the fragment's null checks depend on that after its
 * view is torn down.
 */
package com.game.alarm.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.game.alarm.R;
import com.game.alarm.widget.InnerListView;
import com.game.alarm.widget.LoadingFrameView;

public class Fragment_Game_Detail_Intro$$ViewBinder<T extends Fragment_Game_Detail_Intro> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the quoted field when the id is missing from
        // the inflated layout, so every id below must exist there. castView then casts the view to
        // the field's declared type.
        view = finder.findRequiredView(source, R.id.intro_img_recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.intro_img_recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.loading_fv, "field 'loadingfv'");
        target.loadingfv = finder.castView(view, R.id.loading_fv, "field 'loadingfv'");
        view = finder.findRequiredView(source, R.id.tv_game_cotent, "field 'tvGameCotent'");
        target.tvGameCotent = finder.castView(view, R.id.tv_game_cotent, "field 'tvGameCotent'");
        view = finder.findRequiredView(source, R.id.ll_game_review, "field 'llGameReview'");
        target.llGameReview = finder.castView(view, R.id.ll_game_review, "field 'llGameReview'");
        view = finder.findRequiredView(source, R.id.listview_comment, "field 'listviewComment'");
        target.listviewComment = finder.castView(view, R.id.listview_comment, "field 'listviewComment'");
        view = finder.findRequiredView(source, R.id.fv_frame, "field 'fvFrame'");
        target.fvFrame = finder.castView(view, R.id.fv_frame, "field 'fvFrame'");
        view = finder.findRequiredView(source, R.id.tv_game_review, "field 'tvGameReview'");
        target.tvGameReview = finder.castView(view, R.id.tv_game_review, "field 'tvGameReview'");
        // The description names both the field and the method, because a missing id would leave
        // both the field and the click handler unbound.
        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onClick'");
        target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
        // All three clickable views (iv_more, view_more, coupon_get_tv) forward to the same
        // target.onClick, which tells them apart by view id. The debouncing wrapper drops rapid
        // repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.view_more, "field 'viewMore' and method 'onClick'");
        target.viewMore = finder.castView(view, R.id.view_more, "field 'viewMore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.coupon_parent_rl, "field 'mCouponParentRl'");
        target.mCouponParentRl = finder.castView(view, R.id.coupon_parent_rl, "field 'mCouponParentRl'");
        view = finder.findRequiredView(source, R.id.coupon_text_tv, "field 'mCouponTextTv'");
        target.mCouponTextTv = finder.castView(view, R.id.coupon_text_tv, "field 'mCouponTextTv'");
        view = finder.findRequiredView(source, R.id.coupon_get_tv, "field 'mCouponGetTv' and method 'onClick'");
        target.mCouponGetTv = finder.castView(view, R.id.coupon_get_tv, "field 'mCouponGetTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners stay on the views, and the anonymous classes
     * still hold the captured target.
     */
    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.loadingfv = null;
        target.tvGameCotent = null;
        target.llGameReview = null;
        target.listviewComment = null;
        target.fvFrame = null;
        target.tvGameReview = null;
        target.ivMore = null;
        target.viewMore = null;
        target.scrollView = null;
        target.mCouponParentRl = null;
        target.mCouponTextTv = null;
        target.mCouponGetTv = null;
    }
}
