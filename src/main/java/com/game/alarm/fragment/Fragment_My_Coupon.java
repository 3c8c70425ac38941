/*
 * Hosts two coupon lists as pages of a ViewPager under a tab strip, with an action bar whose left
 * view leaves the screen. onCreateView inflates the layout once and binds the views.
 * onActivityCreated then sets up the action bar and the pager, and onDestroyView unbinds. The
 * bound fields are only usable between onCreateView and onDestroyView.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class Fragment_My_Coupon extends BaseFragment {
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    private MyViewPagerAdapter pagerAdapter;
    /**
     * Page order matches the title array in setupViewPager: index 0 is Fragment_My_Couponnouser
     * with no_user, and index 1 is Fragment_My_Coupondoverdue with hased_overdue.
     */
    protected ArrayList<Fragment> fragments;

    /**
     * Cached across view recreation, so the same inflated tree comes back when the fragment's view
     * is rebuilt.
     */
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        }
        // A reused view may still be attached to its previous container. It is detached before
        // being returned, because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both setup steps use actionbar, tabs and viewPager, which are only bound once
        // onCreateView has run.
        setupActionBar();
        setupViewPager();
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(Fragment_My_Couponnouser.newInstance());
        fragments.add(Fragment_My_Coupondoverdue.newInstance());

        // The child fragment manager scopes both pages to this fragment. Titles are passed as
        // string ids, one per fragment, in the same order as the list.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments,
                new int[]{R.string.no_user, R.string.hased_overdue});
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        // With only two pages, a limit of 2 keeps the hidden page alive, so switching tabs does
        // not destroy and rebuild either list.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading4, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // Clicks on the left view arrive in onClick below, which acts only on the id
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
    }

    public static Fragment_My_Coupon newInstance() {
        return new Fragment_My_Coupon();
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound fields are cleared; contentView stays cached for the next onCreateView.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.actionbar)
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // An empty activity back stack means this fragment is the root of the activity, so
                // the activity is finished. Otherwise the top fragment is popped through
                // UtilsFragment.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
        }
    }
}
