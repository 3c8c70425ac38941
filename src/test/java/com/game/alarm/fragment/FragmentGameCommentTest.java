/*
 * Tests a game's comments through the detail screen, reusing the detail test's helpers for
 * starting, signing in and polling. A comment is written through the comment dialog. A user who is
 * not signed in is sent to sign-in first, and the same dialog is then submitted again. Dings count
 * once per user, and the count holds across the intro and the all-comments list. All comments load
 * ten per page as the list scrolls. A ding answer that arrives after its row was reused must not
 * change the row.
 */
package com.game.alarm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.dialog.CommentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.game.alarm.fragment.FragmentGameDetailTest.list;
import static com.game.alarm.fragment.FragmentGameDetailTest.openDetail;
import static com.game.alarm.fragment.FragmentGameDetailTest.signIn;
import static com.game.alarm.fragment.FragmentGameDetailTest.startMain;
import static com.game.alarm.fragment.FragmentGameDetailTest.text;
import static com.game.alarm.fragment.FragmentGameDetailTest.top;
import static com.game.alarm.fragment.FragmentGameDetailTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments of a game: the intro's top comments, writing one (CommentDialog), "ding" once per user
 * and all comments page by page (Fragment_Game_Comment).
 */
public class FragmentGameCommentTest extends AppTestCase {

    /** Writes a comment through the detail's comment button; the dialog closes on success. */
    static Dialog writeComment(Fragment_Game_Detail detail, String content) throws Exception {
        detail.getView().findViewById(R.id.iv_comment).performClick();
        // idle runs the click's posted work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText(content);
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog is returned still open. Callers either wait for it to close or check the
        // sign-in redirect when no user is signed in.
        return dialog;
    }

    static int rows(ListView list) {
        // Counts data rows only. For example, 10 comments with one header and one footer give a
        // count of 12 and 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the list a screen further down, as a finger does. */
    static boolean scroll(ListView list) {
        list.scrollListBy(list.getHeight());
        // Always returns true, so it can lead an until condition and scroll once per poll.
        return true;
    }

    @Test
    public void writtenCommentShowsAndIsDingedOncePerUser() throws Exception {
        // a server-opening push shows the detail on its servers tab; the user turns to the intro
        Intent push = new Intent().putExtra("push_type", "game_content_server").putExtra("push_data", "2");
        // The push type and data pick game 2 and open its detail on the servers tab.
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        final Fragment_Game_Detail detail = (Fragment_Game_Detail) top(activity);
        until(() -> detail.gameDetail != null);
        ((ViewGroup) detail.getView().findViewById(R.id.tabs)).getChildAt(0).performClick();
        // Tab fragment 0 is the intro, which holds the top comments and the more link.
        View intro = detail.tabFragments.get(0).getView();
        final TextView none = (TextView) intro.findViewById(R.id.loading_frame_empty);
        until(none::isShown);
        assertEquals("暂无评论，快来抢沙发吧", none.getText().toString());

        final Dialog dialog = writeComment(detail, "画面很棒，推荐！");
        assertEquals("评论《剑影江湖》", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        // No user is signed in, so the submit started the sign-in screen instead of posting.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), started.getComponent().getClassName());
        signIn(started);
        // The same open dialog is submitted again after sign-in.
        dialog.findViewById(R.id.btn_submit).performClick();
        until(() -> !dialog.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        final ListView top = (ListView) intro.findViewById(R.id.listview_comment);
        until(() -> top.getChildCount() == 1);
        assertEquals("画面很棒，推荐！", text(top.getChildAt(0), R.id.tv_content));
        Map<String, String> report = backend.getLastReceived("api/game/report");
        // The report request carries type 2 and the game id.
        assertEquals("2", report.get("type"));
        assertEquals("2", report.get("game_id"));

        final TextView ding = (TextView) top.getChildAt(0).findViewById(R.id.tv_ding);
        assertEquals("0", ding.getText().toString());
        ding.performClick();
        // The first ding raises 0 to 1 once the server answers, and a second ding from the same
        // user is refused with a toast.
        until(() -> "1".equals(ding.getText().toString()));
        ding.performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        // all comments: the stored "ding" keeps the same user from a second one
        intro.findViewById(R.id.view_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView all = list(top(activity));
        // The written comment is child 1 of the all-comments list.
        until(() -> all.getChildCount() >= 2);
        View row = all.getChildAt(1);
        assertEquals("画面很棒，推荐！", text(row, R.id.tv_content));
        row.findViewById(R.id.tv_ding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, because the stored ding stops a second one from this user.
        assertEquals("1", text(row, R.id.tv_ding));
    }

    @Test
    public void allCommentsComeTenAPage() throws Exception {
        MainTabActivity main = startMain();
        signIn(new Intent().putExtra("index", 0));
        final Fragment_Game_Detail detail = openDetail(main, "3");
        final View intro = detail.tabFragments.get(0).getView();
        until(() -> intro.findViewById(R.id.loading_frame_empty).isShown());
        // Eleven comments are written, one more than a page.
        for (int i = 1; i <= 11; i++) {
            final Dialog dialog = writeComment(detail, "第" + i + "条评论");
            until(() -> !dialog.isShowing());
        }
        intro.findViewById(R.id.view_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView all = list(top(main));
        until(() -> rows(all) == 10);
        // Newest comments come first, so the 11th is the first row.
        assertEquals("第11条评论", text(all.getChildAt(1), R.id.tv_content));
        // scrolls to the end: the loading footer comes into sight and asks for page 2
        until(() -> scroll(all) && rows(all) == 11);
        // Keeps scrolling until the last position is in sight, so the oldest comment sits in the
        // row just above it.
        until(() -> scroll(all) && all.getLastVisiblePosition() == all.getCount() - 1);
        // The second-last child is the row just above the last position.
        View row = all.getChildAt(all.getChildCount() - 2);
        assertEquals("第1条评论", text(row, R.id.tv_content));
        // a "ding" whose row is scrolled away and shows another comment before the answer comes
        TextView ding = (TextView) row.findViewById(R.id.tv_ding);
        ding.performClick();
        all.scrollListBy(-all.getHeight());
        // Scrolling back a screen reuses the row for another comment whose ding count is 0.
        assertTrue(!"第1条评论".equals(text(row, R.id.tv_content)) && "0".equals(ding.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // After the ding answer arrives, the reused row must still show 0.
        assertEquals("0", ding.getText().toString());
    }
}
