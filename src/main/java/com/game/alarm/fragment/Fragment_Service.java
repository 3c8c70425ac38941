/*
 * Shows three child pages in a view pager kept in step with a tab bar, under an action bar whose
 * left view pops this fragment. Both directions go through selectTab: a tapped tab and a swiped
 * page each call it, and it moves the pager without animation and marks the matching tab. The show
 * flag given to newInstance is stored in the arguments and handed to the first page when the pages
 * are built.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.BeanTabNavigation;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.TabNavigationBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class Fragment_Service extends BaseFragment {
    /**
     * Icons in tab order; entry i pairs with titles[i] from the service string array, so both need
     * at least three entries.
     */
    private int[] tabIcons = new int[]{R.drawable.tab_icon_online_service, R.drawable.tab_icon_question_submit, R.drawable.tab_icon_my_submit};
    private ArrayList<BeanTabNavigation> tabs;
    @Bind(R.id.tb_main)
    TabNavigationBar tabNavigationBar;
    @Bind(R.id.mvp)
    MyViewPager viewPager; //标记选中，切换fragment
    private MyViewPagerAdapter pagerAdapter;

    /**
     * Static, so every instance shares it, and it is replaced each time initTabs runs.
     */
    protected static ArrayList<Fragment> fragments;
    @Bind(R.id.actionbar)
    ActionBar actionbar; //导航栏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated anew on every call, so the tabs and pages are rebuilt whenever the view is
        // created.
        View rootView = inflater.inflate(R.layout.fragment_service, container, false);
        ButterKnife.bind(this, rootView);
        initActionBar();
        initTabs();
        // Opens on the first page to match the first tab.
        selectTab(0);
        return rootView;
    }

    //初始化导航栏
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.service_title, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // The fragment itself handles the left view's click in onClick.
        actionbar.setLeftViewListener(this);
    }

    public static Fragment_Service newInstance(boolean isOnline) {
        Fragment_Service fragment = new Fragment_Service();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show", isOnline);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }


    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    protected void loadData(boolean visible) {

    }

    private void initTabs() {
        String[] titles = getResources().getStringArray(R.array.service);
        tabs = new ArrayList<BeanTabNavigation>();
        // Tab ids 0 to 2 match pager positions, which lets onTabSelected pass its id straight to
        // selectTab.
        tabs.add(new BeanTabNavigation(0, titles[0], tabIcons[0], true, 0));
        tabs.add(new BeanTabNavigation(1, titles[1], tabIcons[1], false, 0));
        tabs.add(new BeanTabNavigation(2, titles[2], tabIcons[2], false, 0));
        tabNavigationBar.setTabNavigationBar(tabs);
        tabNavigationBar.setBackgroundResource(R.color.c_ffffff);
        tabNavigationBar.setOnSelectedListener(new TabNavigationBar.OnSelectedListener() {
            @Override
            public void onTabSelected(int id) {
                selectTab(id);
            }
        });

        fragments = new ArrayList<Fragment>();
        // Reads the show flag that newInstance put into the arguments.
        fragments.add(Fragment_Online_Service.newInstance(getArguments().getBoolean("show")));
        fragments.add(Fragment_Quesiton_Submit.newInstance());
        fragments.add(Fragment_My_Submit.newInstance());

        // Using the child fragment manager ties the pages' lifecycle to this fragment.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    protected void selectTab(int index) {
        UtilsInputMethod.hideSoftInput(getActivity());
        Logout.log(getLogTag(), "5");
        // Switches without the scroll animation. onPageSelected may call back with the same index,
        // but setting the same item again does not fire it, so the calls end there.
        viewPager.setCurrentItem(index, false);
        Logout.log(getLogTag(), "6");
        tabNavigationBar.setIndex(index);
    }

}
