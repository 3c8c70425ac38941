package com.game.alarm.fragment;

import android.view.View;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.ShareActivity;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FragmentMyShareTest extends MineScreens {

    @Test
    public void shareRecordsPageAndAFailedPageIsRetriedFromTheFooter() throws Exception {
        signUp();
        String link = inviteLink();
        for (int i = 0; i < 11; i++) {
            friendRegisters(link);
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        UtilsFragment.getInstance().addFragment(share, new Fragment_MyShare(), true);
        idle();
        View records = top(share).getView();
        final ListView list = list(records, R.id.prlv_listview);
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals(10, rows(list).size());
        assertEquals("已注册", rows(list).get(0).get(2));
        assertEquals("+20", rows(list).get(0).get(3));

        String server = UtilsUrl.apiBaseUrl;
        UtilsUrl.apiBaseUrl = "http://127.0.0.1:1/";
        scrollToEnd(list);
        waitFor(() -> texts(records).contains("加载失败，点击重试"));
        UtilsUrl.apiBaseUrl = server;
        tap(footer(list));
        waitFor(() -> rows(list).size() == 11);
        assertEquals("2", backend.getLastReceived("api/invite/list").get("page"));
    }

    private static View footer(ListView list) {
        return ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
    }
}
