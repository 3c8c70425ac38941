/*
 * Pager adapter backed by a fragment list that the caller supplies, with optional page titles
 * looked up from string resources by position.
 */
package com.game.alarm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.game.alarm.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的fragment页面adapter，标题取自字符串资源(没给标题时为空)。
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter
{
    private final ArrayList<Fragment> pages;
    private final int[] titleRes;

    public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> pages)
    {
        // Without titles, getPageTitle returns null for every page.
        this(fm, pages, null);
    }

    public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> pages, int[] titleRes)
    {
        super(fm);
        // The list is kept by reference, so getPages returns the same list the pager reads from.
        this.pages = pages;
        this.titleRes = titleRes;
    }

    @Override
    public Fragment getItem(int position)
    {
        return pages.get(position);
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (titleRes == null)
        {
            return null;
        }
        // titleRes needs an entry for each page. With 3 pages, titleRes[2] is read for the last
        // tab.
        return App.getAppString(titleRes[position]);
    }

    public List<Fragment> getPages()
    {
        return pages;
    }
}
