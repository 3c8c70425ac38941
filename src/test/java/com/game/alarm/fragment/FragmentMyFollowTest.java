package com.game.alarm.fragment;

import android.view.View;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentMyFollowTest extends MineScreens {

    @Test
    public void followedGameOpensItsPageAndCanBeUnfollowed() throws Exception {
        signUp();
        send(UtilsUrl.followGameRequest(App.getUserInfo().getToken(), "11"));
        MainTabActivity main = openMine();
        final View follows = open(main, mine(main).findViewById(R.id.userinfo_item2), "星际远征");
        ListView list = list(follows, R.id.prlv_listview);
        assertEquals(Arrays.asList("星际远征", "太空策略即将上线"), rows(list).get(0).subList(0, 2));
        assertTrue(rows(list).get(0).get(2).matches("上线时间：\\d{4}-\\d{2}-\\d{2}"));

        list.performItemClick(null, 1, 0);
        idle();
        assertEquals(backend.getBaseUrl() + "pages/game/11", top(main).getArguments().getString("url"));
        back(main);
        tap(list.getChildAt(1).findViewById(R.id.expect_item_tv));
        waitFor(() -> texts(follows).contains("还没有关注的游戏"));
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertEquals("11", backend.getLastReceived("api/game/unfollow").get("game_id"));
    }
}
