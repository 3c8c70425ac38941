/*
 * Tests the list of games that have gifts, reached from the hot gifts page on the third tab. Each
 * test opens the list through the more link and waits for rows. It then reads row texts and the
 * footer straight from the adapter and checks the request parameters the fake backend received.
 * One test opens a game's gifts, and the other searches by keyword with both the search button and
 * the keyboard action, then reloads from the empty view.
 */
package com.game.alarm.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FragmentAllGiftTest extends GiftSteps {

    /**
     * Tab index 2 is the third tab. The wait for more than two children ensures at least one data
     * row is drawn beside the list's fixed views, and settle lets layout finish before rows are
     * read.
     */
    private View openFromHotGifts(MainTabActivity main) throws Exception {
        tab(main, 2);
        tap(page(main, Fragment_Hot_Gift.class).getView().findViewById(R.id.view_more));
        final View root = top(main).getView();
        waitFor(() -> list(root, R.id.prlv_listview).getChildCount() > 2);
        settle();
        return root;
    }

    @Test
    public void listsGamesWithGiftsAndARowOpensTheirGifts() throws Exception {
        MainTabActivity main = startMain();
        View root = openFromHotGifts(main);
        assertEquals("1", backend.getLastReceived("api/gift/games").get("page"));
        AbsListView list = list(root, R.id.prlv_listview);
        // The adapter count minus two gives the data rows. The other two entries are fixed views,
        // one of them the footer read below, so this first page holds 8 games.
        assertEquals(8, list.getAdapter().getCount() - 2);
        assertEquals("剑影江湖", text(row(list, 1), R.id.tv_name));
        assertEquals("1款礼包", text(row(list, 1), R.id.tv_nums));
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertTrue(showsText(footer, "没有更多了"));

        tapRow(list, 1);
        final View gifts = top(main).getView();
        waitFor(() -> text(gifts, R.id.tv_name).length() > 0);
        assertEquals("2", backend.getLastReceived("api/game/gift").get("game_id"));
        assertEquals("剑影江湖", text(gifts, R.id.tv_name));
    }

    @Test
    public void searchByKeywordAndAnEmptyResult() throws Exception {
        MainTabActivity main = startMain();
        final View root = openFromHotGifts(main);
        final AbsListView list = list(root, R.id.prlv_listview);
        EditText search = (EditText) root.findViewById(R.id.et_search_game_name);
        search.setText("剑影");
        tap(root.findViewById(R.id.search));
        waitFor(() -> "剑影".equals(backend.getLastReceived("api/gift/games").get("keyword")));
        // A count of 3 means one matching game plus the same two fixed entries as in the full
        // list.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("剑影江湖", text(row(list, 0), R.id.tv_name));

        search.setText("没有这个游戏");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View empty = root.findViewById(R.id.loading_frame_empty);
        waitFor(() -> shown(empty));
        assertEquals("暂无礼包", text(root, R.id.loading_frame_empty));

        // Tapping the empty view reloads without a keyword. The list grows back to 10 entries, the
        // empty view hides and the search box is cleared.
        tap(empty);
        waitFor(() -> list.getAdapter().getCount() == 10);
        settle();
        assertFalse(shown(empty));
        assertEquals("", search.getText().toString());
    }
}
