/*
 * Drives the games tab of the main screen through Robolectric against the local test backend. Each
 * test reaches the tab with gamesTab(), picks a page by title and index, and taps rows and icons.
 * It then checks both what the views show and the parameters the backend last received for each
 * API path. The offline test stops the backend and restarts it on the same port in a finally
 * block. The refresh test edits the backend store's seeded JSON in place and restores it
 * afterwards, so later tests see the seeded data again.
 */
package com.game.alarm.fragment;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.backend.Backend;
import com.game.alarm.backend.Store;
import com.game.alarm.zxing.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.game.alarm.download.DownloadServiceTest.setNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The games tab (Fragment_Game) and its pages: featured (Fragment_Wellselect, albums open
 * Fragment_Game_Special), new games (Fragment_Newgame), categories (Fragment_Category,
 * Fragment_Category_Game).
 */
public class FragmentGameTest extends GameScreens {

    @Test
    public void headerRotatesHintAndItsIconsOpenTheirScreens() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment_Game game = game(main);
        // The tab labels in their order, each preceded by a bar, which is how texts() is asserted
        // throughout these tests.
        assertEquals("|精选|新游|期待|分类", texts(game.tabs));
        // the index saved the server's hot keywords; the hint shows them in turn every 5 s
        assertEquals("星辰传说", game.etSearch.getText().toString());
        // Advances the main looper's clock by the 5 s rotation period, so the next hot keyword
        // replaces the first without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("剑影江湖", game.etSearch.getText().toString());

        tap(game.etSearch);
        // The search screen opened from the field takes the keyword showing at that moment as its
        // own hint.
        assertEquals("剑影江湖", ((Fragment_Search) top(main)).etSearch.getHint().toString());
        back(main);
        tap(game.ivDownload);
        assertTrue(top(main) instanceof Fragment_Task_Manager);
        back(main);
        tap(game.ivCode);
        // getNextStartedActivity consumes the intent it returns, so the check after the user tap
        // sees only the intent that tap started.
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(game.ivUser);
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Before signing in, the user icon starts the sign-in screen; after signing in, the same
        // icon switches the home pager to tab 3.
        signIn();
        tap(game.ivUser);
        assertEquals(3, home(main).viewPager.getCurrentItem());
    }

    @Test
    public void featuredShowsAlbumsAndGamesAndAnAlbumOpensItsSpecial() throws Exception {
        MainTabActivity main = gamesTab();
        ListView featured = list(page(main, "精选", 0));
        // two albums, then the four featured games
        ListAdapter rows = ((HeaderViewListAdapter) featured.getAdapter()).getWrappedAdapter();
        // The wrapped adapter counts only the album and game rows, not the header and footer views
        // around them, so 2 albums plus 4 games give 6.
        assertEquals(6, rows.getCount());
        // Child 0 of the list is the pull header, so child 1 is the first album row.
        assertTrue(texts(featured.getChildAt(1)).startsWith("|暑期必玩|暗影猎手|动作冒险"));
        // getView builds row 5, the last game, even when that row is not laid out on screen.
        assertTrue(texts(rows.getView(5, null, featured)).startsWith("|塔防守卫战|策略塔防"));

        tap(withText(featured, "暑期必玩"));
        Fragment special = top(main);
        waitFor(() -> texts(special.getView()).contains("|专题：暑期必玩精选|"));
        // Opening the album sends its id to api/game/album, and the special screen titles itself
        // from that answer.
        assertEquals("1", backend.getLastReceived("api/game/album").get("id"));
        // below the pull header and the album header, the first row is the album's first game
        tapRow(list(special), 2);
        assertEquals("1", backend.getLastReceived("api/game/detail").get("game_id"));
    }

    @Test
    public void newGamesListNewestFirstAndOpenTheirDetail() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment newGames = page(main, "新游", 1);
        assertEquals("20", backend.getLastReceived("api/game/new").get("pagesize"));
        // Children 1 and 2 are the first two games after the pull header, newest first; tapping
        // child 2 therefore opens game 2.
        assertTrue(texts(list(newGames).getChildAt(1)).startsWith("|勇者冒险岛|"));
        assertTrue(texts(list(newGames).getChildAt(2)).startsWith("|剑影江湖|"));
        tapRow(list(newGames), 2);
        assertEquals("2", backend.getLastReceived("api/game/detail").get("game_id"));
    }

    @Test
    public void featuredAndNewGamesShowTheirCachedFirstPageWhenOffline() throws Exception {
        page(gamesTab(), "新游", 1);
        // The port is saved so the backend can be restarted where the app's base address already
        // points.
        int port = backend.getPort();
        backend.stop();
        try {
            MainTabActivity offline = gamesTab();
            // The featured page is index 0 of Fragment_Game's static fragment list; with the
            // backend down, its rows can only come from what the earlier visit stored.
            final Fragment featured = Fragment_Game.fragments.get(0);
            waitFor(() -> texts(featured.getView()).contains("|暑期必玩|暗影猎手|"));
            assertTrue(texts(page(offline, "新游", 1).getView()).contains("|勇者冒险岛|"));
        } finally {
            // Restarting in finally keeps the backend up for later tests even when an assertion
            // above fails.
            backend = Backend.start(port);
        }
    }

    @Test
    public void categoriesShowFourGamesAndOpenAGameOrTheCategoryList() throws Exception {
        MainTabActivity main = gamesTab();
        Fragment categories = page(main, "分类", 3);
        ListView rows = list(categories);
        // Child 1 is the first category row: its name, the more button, then its four games.
        assertEquals("|角色扮演|更多|星辰传说|剑影江湖|仙侠奇缘|幻境之门", texts(rows.getChildAt(1)));
        // a game opens its detail with the name-and-cover bean the detail screen reads
        tap((View) withText(rows.getChildAt(1), "剑影江湖").getParent());
        assertEquals("2", backend.getLastReceived("api/game/detail").get("game_id"));
        back(main);

        // The more button on the second category row opens that category's game list with
        // category_id 2.
        tap(rows.getChildAt(2).findViewById(R.id.tv_more));
        waitFor(() -> texts(top(main).getView()).contains("|动作冒险|暗影猎手|"));
        assertEquals("2", backend.getLastReceived("api/game/list").get("category_id"));
        back(main);
        // the row itself opens the same list
        tapRow(rows, 3);
        waitFor(() -> texts(top(main).getView()).startsWith("|休闲益智|"));
        assertEquals("3", backend.getLastReceived("api/game/list").get("category_id"));
    }

    /**
     * The qualifier gives a 2000 dp tall screen, so the refreshed list lays out all its rows as
     * children.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void featuredRefreshedToAnEmptyAlbumAndFewerGamesStillDownloads() throws Exception {
        // On Wi-Fi the download starts without the confirmation dialog the app shows on other
        // networks.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Fragment featured = page(gamesTab(), "精选", 0);
        // the server's featured page now has an album without games and one game
        Field field = Store.class.getDeclaredField("data");
        field.setAccessible(true);
        JsonObject data = (JsonObject) field.get(backend.getStore());
        JsonObject album = data.getAsJsonArray("albums").get(1).getAsJsonObject();
        JsonObject select = data.getAsJsonObject("select");
        // The removed games arrays are kept so the finally block can put them back.
        JsonElement albumGames = album.remove("games");
        JsonElement games = select.remove("games");
        album.add("games", new JsonArray());
        select.add("games", JsonParser.parseString("[\"5\"]"));
        try {
            // Pulling the list down refreshes the featured page from the edited store.
            MineScreens.pullDown(featured.getView().findViewById(R.id.prlv_listview));
            // the pull header, two albums, one game and the footer
            waitFor(() -> list(featured).getCount() == 5);
            // Two steps up from the name text is the game's row, which holds the download button.
            TextView button = (TextView) ((View) withText(list(featured), "极速狂飙").getParent().getParent())
                    .findViewById(R.id.gamenew_item_tv);
            tap(button);
            // The empty album and the single remaining game must not stop the download from
            // reaching the install label.
            waitFor(() -> "安装".equals(button.getText().toString()));
        } finally {
            // JsonObject.add replaces the empty and one-game arrays under the same keys with the
            // saved ones, restoring the seed for later tests.
            album.add("games", albumGames);
            select.add("games", games);
        }
    }
}
