/*
 * Hosts the game section's four tabbed child fragments in a view pager, with a search bar whose
 * text cycles through hot keywords. onCreateView binds the views, sets the download badge from the
 * current task count, builds the tabs and selects the first one. loadData starts the keyword
 * rotation when the fragment becomes visible and none is running, and onDestroyView stops it.
 * onNavigate lets other screens switch tabs or pass a code on to a child, and onClick opens the
 * task manager, the QR scanner, the parent's user tab or the search screen, with MobclickAgent
 * events for tab changes and some clicks.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.download.DownloadService;
import com.game.alarm.litener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.game.alarm.zxing.CaptureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Game extends BaseFragment {
    private Class[] tabClasses = new Class[]{
            Fragment_Wellselect.class,
            Fragment_Newgame.class,
            Fragment_Expect.class,
            Fragment_Category.class,
    };
    private String[] tabNames = new String[]{
            "wellselect",
            "newgame",
            "expect",
            "classification"
    };
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.mvp)
    MyViewPager viewPager;
    @Bind(R.id.iv_user)
    ImageView ivUser;
    @Bind(R.id.et_search)
    TextView etSearch;
    @Bind(R.id.iv_code)
    ImageView ivCode;
    @Bind(R.id.iv_download)
    ImageView ivDownload;


    /**
     * The list is static, so it is shared by every instance and replaced each time setupTabs runs;
     * onNavigate reads child 2 from it.
     */
    protected static ArrayList<Fragment> fragments;
    protected BadgeView downloadBadge;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * 显示当前选中的搜索内容
     */
    int searchIndex = 0;
    /**
     * 显示搜索文本的线程句柄
     */
    Handler handler = new Handler();
    /**
     * 顺序显示搜素字符
     */
    Runnable searchRotator;

    public Fragment_Game() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, null);
        ButterKnife.bind(this, view);
        setupBadge();
        setupTabs();
        // Tab 0 is shown without animation on every view creation.
        selectTab(0);
        return view;
    }

    protected void selectTab(int curIndex) {
        //隐藏输入法
        UtilsInputMethod.hideSoftInput(getActivity());
        Logout.log(getLogTag(), "5");
        viewPager.setCurrentItem(curIndex, false);
        Logout.log(getLogTag(), "6");
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        fragments.add(Fragment_Wellselect.newInstance());
        fragments.add(Fragment_Newgame.newInstance());
        fragments.add(Fragment_Expect.newInstance());
        fragments.add(Fragment_Category.newInstance());

        // The four title resources line up by index with the four fragments added above.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, new int[]{R.string.game_fg_tb1, R.string.game_fg_tb2, R.string.game_fg_tb3, R.string.game_fg_tb4});
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String event = null;
                // Positions 0 to 3 each map to one event name; any other position sends no event.
                switch (position) {
                    case 0:
                        event = "well_select_game";
                        break;
                    case 1:
                        event = "new_game_game";
                        break;
                    case 2:
                        event = "expect_game";
                        break;
                    case 3:
                        event = "category_game";
                        break;
                }
                if (event != null)
                    MobclickAgent.onEvent(Fragment_Game.this.getContext(), event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With a limit of 4 and only four pages, every child fragment stays alive instead of being
        // recreated while the user swipes.
        viewPager.setOffscreenPageLimit(4);
    }

    public static Fragment_Game newInstance() {
        return new Fragment_Game();
    }

    private void setupBadge() {
        // The badge reflects the task count only at view creation; nothing in this fragment
        // updates it later.
        int taskNum = DownloadService.getInstance().getTaskCount();
        downloadBadge = new BadgeView(getActivity(), ivDownload);
        downloadBadge.setBadgeText(taskNum);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        if (searchRotator != null) {
            handler.removeCallbacks(searchRotator);
            // A new view starts the rotation again on its first visible load.
            searchRotator = null;
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // With zero or one keyword no rotator is stored, so this check lets every later visible
        // load call startSearchRotation again.
        if (visible && null == searchRotator) {
            startSearchRotation();
        }
    }

    @Override
    public void onNavigate(int code, Bundle extras) {
        // Code 14 shows tab 3 and code 26 shows tab 2. Code 15 is forwarded to the fragment at
        // index 2, which must implement OnNavigationLitener.
        if (code == 14) {
            if (viewPager != null) {
                viewPager.setCurrentItem(3, false);
            }
        } else if (code == 15) {
            OnNavigationLitener fragment = (OnNavigationLitener) fragments.get(2);
            fragment.onNavigate(15, extras);
        } else if (code == 26) {
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        }
    }

    @OnClick({R.id.iv_user, R.id.et_search, R.id.iv_code, R.id.iv_download})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_download:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
                break;
            case R.id.iv_code://二维码
                MobclickAgent.onEvent(getContext(),"qr_code_game");
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.iv_user://用户中心
                // checkLogin must succeed before the parent, which must be a Fragment_Home,
                // switches to its tab 3.
                if (App.checkLogin(getActivity(), true)) {
                    ((Fragment_Home) getParentFragment()).selectTab(3);
                }
                break;
            case R.id.et_search://搜索
                MobclickAgent.onEvent(getContext(),"click_search_game");
                // The keyword the rotation is currently showing is passed on as the search
                // screen's hint.
                String hint = etSearch.getText().toString();
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Search.newInstance(hint), true);
                break;
        }
    }

    private void startSearchRotation() {
        // A missing or empty hot list only logs, leaving the search text unchanged.
        if (UtilsUrl.getHotList() == null || UtilsUrl.getHotList().isEmpty()) {
            Logout.log(getLogTag(), "没数据啊----");
        } else {
            searchIndex = 0;
            final List<String> keywords = UtilsUrl.getHotList();
            // Example with keywords A, B, C: A shows at once and searchIndex becomes 1. Every 5
            // seconds the runnable shows B, then C, then wraps back to A once searchIndex reaches
            // 3, and reposts itself each time.
            if (keywords.size() > 1) {
                searchRotator = new Runnable() {
                    @Override
                    public void run() {
                        if (searchIndex == keywords.size()) {
                            searchIndex = 0;
                        }
                        etSearch.setText(keywords.get(searchIndex));
                        searchIndex++;
                        handler.postDelayed(searchRotator, 5000L);
                    }
                };
                etSearch.setText(keywords.get(0));
                searchIndex++;
                handler.postDelayed(searchRotator, 5000L);
            } else {
                // A single keyword is shown once, with no rotation.
                etSearch.setText(keywords.get(0));
            }
        }
    }
}
