/*
 * Checks Fragment_Hot_Gift in its two roles. As tab 2 of the main screen its header has no back
 * button; pushed from the index entry, the back button shows and pops it. Grid rows open a game's
 * gift list, and the search bar opens all gifts with the search field focused. The last test
 * checks that both headers keep their form after the activity is recreated.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FragmentHotGiftTest extends GiftSteps {

    @Test
    public void giftTabListsGamesARowOpensTheirGiftsAndSearchOpensAllGifts() throws Exception {
        MainTabActivity main = startMain();
        // The grid fills only after the games answer arrives, so the test waits for rows and then
        // settles.
        tab(main, 2);
        View hot = page(main, Fragment_Hot_Gift.class).getView();
        final AbsListView grid = list(hot, R.id.pr_gridview);
        waitFor(() -> grid.getChildCount() > 0);
        settle();
        assertEquals("热门礼包", text(hot, R.id.actionbar_title));
        assertFalse(shown(hot.findViewById(R.id.actionbar_left_view_click)));
        assertEquals("星辰传说", text(row(grid, 0), R.id.tv_name));
        // Each grid row shows the game's name and how many gifts it has.
        assertEquals("3款礼包", text(row(grid, 0), R.id.tv_nums));

        tapRow(grid, 0);
        final View gifts = top(main).getView();
        waitFor(() -> text(gifts, R.id.tv_nums).length() > 0);
        // Tapping row 0 requests that game's gifts by its id.
        assertEquals("1", backend.getLastReceived("api/game/gift").get("game_id"));
        assertEquals("星辰传说", text(gifts, R.id.tv_name));

        // The gift list's back button returns to the tab before the search bar is tapped.
        tap(gifts.findViewById(R.id.actionbar_left_view_click));
        tap(hot.findViewById(R.id.ll_search));
        assertTrue(top(main) instanceof Fragment_ALL_Gift);
        assertTrue(top(main).getView().findViewById(R.id.et_search_game_name).isFocused());
    }

    @Test
    public void openedFromIndexHasABackButton() throws Exception {
        MainTabActivity main = startMain();
        // The index's gift entry pushes a second hot gift screen over the main tab.
        tap(page(main, Fragment_Index.class).getView().findViewById(R.id.ll_gift));
        final View hot = top(main).getView();
        final AbsListView grid = list(hot, R.id.pr_gridview);
        waitFor(() -> grid.getChildCount() > 0);
        View back = hot.findViewById(R.id.actionbar_left_view_click);
        assertTrue(shown(back));
        // In this role the back button carries the page title as its text.
        assertEquals("热门礼包", text(hot, R.id.actionbar_left_view_click));

        tap(back);
        assertTrue(top(main) instanceof Fragment_Home);
        // Back pops the pushed screen, so it is gone from the fragment manager and Fragment_Home
        // is on top again.
        assertFalse(main.getSupportFragmentManager().getFragments().contains(hot));
    }

    @Test
    public void afterRecreationTheTabAndTheScreenFromIndexKeepTheirHeaders() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle();
        tap(page(controller.get(), Fragment_Index.class).getView().findViewById(R.id.ll_gift));
        // Recreating with the pushed screen on top restores both it and the tab page, and each
        // must rebuild its own header.
        controller.recreate();
        idle();
        MainTabActivity main = controller.get();
        assertTrue(shown(top(main).getView().findViewById(R.id.actionbar_left_view_click)));
        tap(top(main).getView().findViewById(R.id.actionbar_left_view_click));
        tab(main, 2);
        // The tab's page still has no back button after recreation.
        assertFalse(shown(page(main, Fragment_Hot_Gift.class).getView().findViewById(R.id.actionbar_left_view_click)));
    }
}
