package com.game.alarm.fragment;

import android.view.View;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentScoreDetailTest extends MineScreens {

    @Test
    public void pointsRecordsLoadTheNextPageAtTheEnd() throws Exception {
        signUp();
        String link = inviteLink();
        for (int i = 0; i < 11; i++) {
            friendRegisters(link);
        }
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.ll_score));
        View records = top(main).getView();
        final ListView list = list(records, R.id.prlv_listview);
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(10, rows(list).size());
        assertTrue(rows(list).get(0).get(0).startsWith("邀请好友 137****"));
        assertEquals("+20", rows(list).get(0).get(2));

        scrollToEnd(list);
        waitFor(() -> rows(list).size() == 12);
        assertEquals("完成任务：分享给好友", rows(list).get(11).get(0));
        assertEquals("2", backend.getLastReceived("api/users/point").get("page"));
    }
}
