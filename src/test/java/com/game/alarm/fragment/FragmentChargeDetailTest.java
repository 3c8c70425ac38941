/*
 * Checks the top-up records screen. It first creates paid orders through the same order and
 * signing calls the pay screen uses, then opens the records from the pay screen and reads each
 * row's amount from the adapter. Paging is driven by scrolling until the footer shows its end
 * text. A long press then hides the first record through the delete menu. After that the first
 * page must refill, and the fully scrolled list must equal the earlier one minus its first entry,
 * so no record is skipped at the page boundary.
 */
package com.game.alarm.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.app.App;
import com.game.alarm.beans.OrderInfo;
import com.game.alarm.pay.DataInterface;
import com.game.alarm.pay.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.game.alarm.fragment.FragmentChargeTest.idle;
import static com.game.alarm.fragment.FragmentChargeTest.openCharge;
import static com.game.alarm.fragment.FragmentChargeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentChargeDetailTest extends AppTestCase {

    /** Orders top-ups as the pay screen does, and the provider (the test) reports each paid. */
    private static void payTopUps(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Order i has id t<i> and amount i.00, so 12 orders give amounts 1.00 to 12.00 and
            // twelve distinct rows.
            OrderInfo order = new OrderInfo("t" + i, i + ".00", i + "飞币", i + "飞币");
            String answer = HttpUtil.post(DataInterface.buildUrl("anfan/order/create"),
                    DataInterface.buildSignedParams(order, "13800000000", App.getUserInfo().getUid()));
            // The create answer's msg field is itself a JSON string, so it is parsed twice to
            // reach the order id that the backend then marks as paid.
            backend.payOrder(new JSONObject(new JSONObject(answer).getString("msg")).getString("anfeng_order_id"));
        }
    }

    /** Opens the records from the pay screen's action bar link. */
    private static ListView openRecords(final ChargeActivity charge) throws Exception {
        tap(charge, R.id.actionbar_right_text_click);
        Fragment_Charge_Detail detail = (Fragment_Charge_Detail) charge.getSupportFragmentManager()
                .findFragmentByTag(Fragment_Charge_Detail.class.getName());
        // The pull-to-refresh wrapper holds the real ListView, and rows and scrolling act on that
        // inner list.
        final ListView list = ((PullToRefreshListView2) detail.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() > 0);
        return list;
    }

    /** The amount text of every row, as the list draws it. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Adapter positions between the header and footer counts are the data rows, and a null
        // adapter yields an empty list. Views are built fresh through getView, so rows scrolled
        // out of sight are read too.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_charge_amount)).getText().toString());
        }
        return texts;
    }

    /** Scrolls to the end until the footer says there is no more. */
    private static List<String> scrollToEnd(final ListView list) throws Exception {
        // The guard caps the loop at ten scrolls. The list returned is then whatever has loaded,
        // and the caller's comparison decides.
        for (int guard = 0; guard < 10 && !footerSays(list, "没有更多了"); guard++) {
            final int before = rows(list).size();
            // Scrolling one list height moves the footer into view, and the looper time lets the
            // next page request run.
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor(() -> rows(list).size() > before || footerSays(list, "没有更多了"));
        }
        return rows(list);
    }

    private static boolean footerSays(ListView list, String text) {
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        ArrayList<View> found = new ArrayList<>();
        footer.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The footer counts as showing the text only when the view holding that text has a visible
        // parent.
        return !found.isEmpty() && ((View) found.get(0).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recordsArePagedAndALongPressHidesOneWithoutSkippingTheNext() throws Exception {
        ChargeActivity charge = openCharge();
        payTopUps(12);
        ListView list = openRecords(charge);
        // With 12 records paid, the first page holds 10 and the footer still reads its loading
        // text.
        assertEquals(10, rows(list).size());
        assertTrue(footerSays(list, "正在加载..."));
        List<String> all = scrollToEnd(list);
        assertTrue(all.size() > 10);

        charge.onBackPressed();
        idle();
        list = openRecords(charge);
        // The first child after the header count is the first data row on screen.
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.getLastReceived("api/users/balance/hide").get("id").length() > 0);
        // the first page is filled up again from the server
        final ListView shown = list;
        // Ten rows again means the next record from the server moved up into the first page after
        // the hide.
        waitFor(() -> rows(shown).size() == 10);

        // Dropping the first amount from the earlier full list gives what the records should show
        // now. Any entry skipped at the page boundary makes the lists differ.
        all.remove(0);
        assertEquals(all, scrollToEnd(list));
    }
}
