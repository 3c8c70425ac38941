/*
 * Lists the four tabs of a game's detail page in order, each tying a position to the fragment
 * class shown there and to a title string resource.
 */
package com.game.alarm.adapter;

import android.support.v4.app.Fragment;

import com.game.alarm.R;
import com.game.alarm.fragment.Fragment_Game_Detail_Activity;
import com.game.alarm.fragment.Fragment_Game_Detail_Gift;
import com.game.alarm.fragment.Fragment_Game_Detail_Intro;
import com.game.alarm.fragment.Fragment_Game_Detail_New_Area;

public enum PageAdapterTab {
    /**
     * The number given to each constant equals its ordinal.
     */
    PAGE_TAB1(0,Fragment_Game_Detail_Intro.class, R.string.game_intro), PAGE_TAB2(1, Fragment_Game_Detail_Gift.class, R.string.game_gift),
    PAGE_TAB3(2,Fragment_Game_Detail_Activity.class, R.string.game_acivity), PAGE_TAB4(3,Fragment_Game_Detail_New_Area.class, R.string.game_new_area);

    public final int pageIndex;
    /**
     * Set from the same constructor argument as pageIndex, so the two are always equal.
     */
    public final int tabIndex;
    public final Class<? extends Fragment> fragmentClass;
    public final int titleRes;

    private PageAdapterTab(int position,Class<? extends Fragment> fragmentClass, int titleRes) {
        this.pageIndex = position;
        this.tabIndex = position;
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
    }
}
