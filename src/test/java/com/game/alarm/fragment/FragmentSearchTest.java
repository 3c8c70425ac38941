/*
 * Drives the search screen inside a Robolectric-built main activity, with helpers such as push,
 * top, back, idle, waitFor, texts, list and tapRow inherited from GameScreens. open pushes a fresh
 * Fragment_Search and waits for its six hot-game cells. The tests then click cells, type keywords
 * and tap the search icon, and read what the fake backend last received. The two result pages come
 * from the view pager's adapter, and one search must refresh both. History is checked across two
 * openings of the screen, so it outlives a single fragment until the clear button empties it.
 */
package com.game.alarm.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.adapter.MyViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search (Fragment_Search with SearchAdapter, result tabs Fragment_Search_Game and
 * Fragment_Search_Gift), as the games tab's search box opens it.
 */
public class FragmentSearchTest extends GameScreens {

    private Fragment_Search open(MainTabActivity main) throws Exception {
        push(main, Fragment_Search.newInstance(""));
        Fragment_Search search = (Fragment_Search) top(main);
        // Waits for exactly six children, so later clicks by index and the texts comparison never
        // run against a grid that is still filling.
        waitFor(() -> search.gvHotGame.getRefreshableView().getChildCount() == 6);
        return search;
    }

    /**
     * Each tap records a history entry, so the history test calls this once per game in order.
     */
    private void tapHotGame(MainTabActivity main, Fragment_Search search, int i) throws Exception {
        GridView hot = search.gvHotGame.getRefreshableView();
        // Clicks cell i, lets the looper run so the opened screen is pushed, then goes back so the
        // search fragment is on top again for the next tap.
        hot.performItemClick(hot.getChildAt(i), i, i);
        idle();
        back(main);
    }

    private List<Fragment> pages(Fragment_Search search) {
        // Pages are read from the adapter rather than the fragment manager, so index 0 is the
        // games page and 1 the gifts page in the adapter's order.
        return ((MyViewPagerAdapter) search.viewPager.getAdapter()).getPages();
    }

    /** The first match of the keyword is painted red. */
    private void assertHighlighted(TextView name, String text, int start, int end) {
        assertEquals(text, name.getText().toString());
        // Only the first colour span is read. For "开心消消乐园" and keyword "消", the first 消 sits at
        // index 2, so the span must cover 2 up to 3, and the second 消 at index 3 is not checked.
        ForegroundColorSpan red = ((Spanned) name.getText()).getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals(start, ((Spanned) name.getText()).getSpanStart(red));
        assertEquals(end, ((Spanned) name.getText()).getSpanEnd(red));
    }

    @Test
    public void hotSearchesAndKeywordResultsForGamesAndGifts() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment_Search search = open(main);
        // The hint is the name in the first hot cell listed below.
        assertEquals("星辰传说", search.etSearch.getHint().toString());
        GridView hot = search.gvHotGame.getRefreshableView();
        // The expected string puts a "|" before each of the six names, in grid order.
        assertEquals("|星辰传说|剑影江湖|开心消消乐园|暗影猎手|三国策略版|仙侠奇缘", texts(hot));
        // Cells differ in layout: cell 2 contains a game_icon view and cell 3 has none.
        assertNotNull(hot.getChildAt(2).findViewById(R.id.game_icon));
        assertNull(hot.getChildAt(3).findViewById(R.id.game_icon));
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        idle();
        // The click on position 1, the second name, sends game_id "2" to the detail request.
        assertEquals("2", backend.getLastReceived("api/game/detail").get("game_id"));
        back(main);

        search.etSearch.setText("消");
        // Typing alone sends nothing; the search runs when the icon is tapped.
        tap(search.ivSearch);
        Fragment_Search_Game games = (Fragment_Search_Game) pages(search).get(0);
        waitForRows(games);
        assertHighlighted((TextView) list(games).getChildAt(1).findViewById(R.id.item_name), "开心消消乐园", 2, 3);
        // The gifts tab is chosen by its label, and its page is then waited on before its rows are
        // read.
        tap(withText(search.tabs, "礼包"));
        Fragment_Search_Gift gifts = (Fragment_Search_Gift) pages(search).get(1);
        waitForRows(gifts);
        assertEquals("消", backend.getLastReceived("api/gift/games").get("keyword"));
        assertHighlighted((TextView) list(gifts).getChildAt(1).findViewById(R.id.tv_name), "开心消消乐园", 2, 3);

        // a second search hands the new keyword to both result pages
        search.etSearch.setText("星");
        tap(search.ivSearch);
        // Both keyword requests are checked right after one tap, so a single search reaches the
        // games page and the gifts page.
        assertEquals("星", backend.getLastReceived("api/game/list").get("keyword"));
        assertEquals("星", backend.getLastReceived("api/gift/games").get("keyword"));
        // A gift row shows the game name followed by its gift count, here "3款礼包".
        assertTrue(texts(gifts.getView()).startsWith("|星辰传说|3款礼包|"));
        assertTrue(texts(games.getView()).contains("|星辰传说|") && texts(games.getView()).contains("|星际远征|"));
        // a gift result opens that game's gifts and goes into the search box
        tapRow(list(gifts), 1);
        assertTrue(top(main) instanceof Fragment_Game_Gift);
        assertEquals("1", backend.getLastReceived("api/game/gift").get("game_id"));
        assertEquals("星辰传说", search.etSearch.getText().toString());
    }

    @Test
    public void historyKeepsTheFiveLatestAcrossVisitsUntilCleared() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment_Search search = open(main);
        // With no stored history, the history block is hidden.
        assertEquals(View.GONE, search.llHistory.getVisibility());
        for (int i = 0; i < 6; i++) {
            tapHotGame(main, search, i);
        }
        // Emptying the box and running the looper makes the screen show its history block.
        search.etSearch.setText("");
        idle();
        // Six taps keep five entries. The first game tapped, 星辰传说, is dropped, and the rest stay
        // in tap order.
        String five = "|剑影江湖|开心消消乐园|暗影猎手|三国策略版|仙侠奇缘";
        assertEquals(View.VISIBLE, search.llHistory.getVisibility());
        assertEquals(five, texts(search.gridview));

        back(main);
        // A fresh fragment shows the same five entries, so the history is stored outside the
        // fragment.
        search = open(main);
        assertEquals(five, texts(search.gridview));
        // Clearing hides the block at once, and the reopening below proves the entries are gone.
        tap(search.tvClear);
        assertEquals(View.GONE, search.llHistory.getVisibility());
        back(main);
        assertEquals(View.GONE, open(main).llHistory.getVisibility());
    }
}
