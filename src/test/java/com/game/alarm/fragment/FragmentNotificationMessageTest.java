/*
 * Robolectric tests that reading a notice lowers the unread count wherever it is shown, whether
 * the notice is opened from the notices list or through PushActivity. Each test reads the expected
 * count from the server with unread(), so it does not depend on how many notices a new account
 * starts with. After a notice is read, Mine's message tip and the tab bar dot are checked against
 * unread - 1.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class FragmentNotificationMessageTest extends MineScreens {

    @Test
    public void openingAnUnreadNoticeMarksItReadAndLowersTheCounts() throws Exception {
        signUp();
        MainTabActivity main = openMine();
        View notices = open(main, mine(main).findViewById(R.id.userinfo_item6), "欢迎来到星辰游戏盒");
        ListView list = list(notices, R.id.listview2);
        List<String> first = rows(list).get(0);
        int unread = unread();
        // A new user's notices are all unread, so the list length equals the count.
        assertEquals(unread, rows(list).size());
        // getView builds a fresh row for position 1, the first notice, so its unread icon is
        // checked without relying on recycled views.
        assertEquals(View.VISIBLE, visibility(list.getAdapter().getView(1, null, list), R.id.adapter_notifmes_iv1_item));

        // Opening item 1 shows that notice's title and body in the detail screen and lowers the
        // server's count by one.
        list.performItemClick(null, 1, 0);
        idle();
        final View detail = top(main).getView();
        waitFor(() -> texts(detail).contains(first.get(1)));
        assertEquals(first.get(0), text(detail, R.id.tv_notifimes_details));
        assertEquals(unread - 1, unread());
        back(main);
        assertEquals(View.GONE, visibility(list.getAdapter().getView(1, null, list), R.id.adapter_notifmes_iv1_item));
        assertEquals((unread - 1) + "条新消息", text(mine(main), R.id.tv_msg_tip));
        // The dot stays only while unread notices remain. For example, with 2 unread before, 1
        // remains and the dot shows; with 1 unread before, none remain and it hides.
        assertEquals(unread - 1 > 0, dot(main.findViewById(R.id.tb_main)));
    }

    @Test
    public void aPushedNoticeOpensItsDetailAndLowersTheCountOnMine() throws Exception {
        signUp();
        MainTabActivity main = openMine();
        pullDown(mine(main).findViewById(R.id.pr_scroll_view));
        int unread = unread();
        waitFor(() -> text(mine(main), R.id.tv_msg_tip).equals(unread + "条新消息"));

        // The push extras with type users_notes_content and data "1" make PushActivity open that
        // notice's detail.
        Intent push = new Intent(main, PushActivity.class).putExtra("push_type", "users_notes_content").putExtra("push_data", "1");
        PushActivity pushed = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        final View detail = top(pushed).getView();
        waitFor(() -> texts(detail).contains("欢迎来到星辰游戏盒"));
        // The drop in the count is polled because the read is reported asynchronously. idle then
        // lets Mine apply the new count.
        waitFor(() -> unread() == unread - 1);
        idle();
        assertEquals((unread - 1) + "条新消息", text(mine(main), R.id.tv_msg_tip));
        assertEquals(unread - 1 > 0, dot(main.findViewById(R.id.tb_main)));
    }

    /** The unread count the server answers for the signed-in user. */
    private static int unread() throws Exception {
        // Sends a user-info request with the current token and takes the integer data.notes from
        // the answer.
        return new JSONObject(send(UtilsUrl.getUserInfoParams(App.getUserInfo().getToken())))
                .getJSONObject("data").getInt("notes");
    }
}
