/*
 * Tests the customer-service screen hosted in a PushActivity. Before each test, Fragment_Service
 * is added through UtilsFragment, and its three pages live in the fragment's child fragment
 * manager, where page finds them by type. settle runs the main looper for one second of virtual
 * time, so posted work and short delays finish before the next check. The tests cover tab
 * switching, a FAQ question opening a web page, the chat entry's storage-permission check, and a
 * signed-in question submit. That submit lands on "my questions" and then reaches the detail and
 * edit screens pushed into fl_content.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentServiceTest extends AppTestCase {

    /**
     * Both fields are rebuilt before every test, so no page state carries over between tests.
     */
    private PushActivity activity;
    private Fragment_Service service;

    @Before
    public void openService() throws Exception {
        activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        service = Fragment_Service.newInstance(false);
        UtilsFragment.getInstance().addFragment(activity, service, true);
        settle();
    }

    private static void settle() {
        // idleFor runs every message due within the next second, not just those due now, so short
        // delays such as page loads and transitions complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first child fragment of the given type, or null when the pager has not
        // attached such a page yet.
        for (Fragment f : service.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void tab(int index) {
        ((ViewGroup) service.getView().findViewById(R.id.tb_main)).getChildAt(index).performClick();
        settle();
    }

    private void signIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        // A separate SignActivity is built and driven with a fixed account, and the wait below
        // polls App.isLoggedIn, the app-wide login state.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        settle();
        ((EditText) sign.findViewById(R.id.sign_phone_tv)).setText("13800000000");
        ((EditText) sign.findViewById(R.id.sign_password_tv)).setText("123456");
        sign.findViewById(R.id.sign_bt).performClick();
        waitFor(() -> App.isLoggedIn());
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void tabsSwitchBetweenTheThreePages() {
        ViewPager pager = (ViewPager) service.getView().findViewById(R.id.mvp);
        // The pager holds exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to 2 and then back to 1 shows that tabs select pages directly, not by stepping.
        tab(2);
        assertEquals(2, pager.getCurrentItem());
        tab(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void faqCategoriesShowAndAQuestionOpensItsPage() throws Exception {
        final Fragment_Online_Service online = page(Fragment_Online_Service.class);
        final ExpandableListView list = (ExpandableListView) online.getView().findViewById(R.id.ex_lv);
        // The adapter can be missing or empty until the FAQ data arrives, so both are polled.
        waitFor(() -> list.getExpandableListAdapter() != null && !list.getExpandableListAdapter().isEmpty());
        settle();
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        settle();
        // The first child row follows the header and the first group.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // getChildAt counts only visible rows, so the flat position is shifted by the first
        // visible position.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(child, position, 0);
        settle();
        // The question opens a FragmentWeb on the activity's content container, and its url
        // argument points at the fake backend.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(top instanceof FragmentWeb);
        assertTrue(top.getArguments().getString("url").startsWith(backend.getBaseUrl()));
    }

    @Test
    public void chatOpensOnceStorageIsGranted() {
        // iv_chat is looked up from the root view, not the page's own view, because the button
        // sits outside the page's layout.
        View chat = page(Fragment_Online_Service.class).getView().getRootView().findViewById(R.id.iv_chat);
        chat.performClick();
        // Without storage permission, the click starts Android's permission-request activity
        // instead of the chat.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same click starts the chat SDK's conversation activity.
        chat.performClick();
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void askedQuestionShowsInMyQuestionsAndCanBeEdited() throws Exception {
        // The submit flow is run signed in.
        signIn();
        tab(1);
        View form = page(Fragment_Quesiton_Submit.class).getView();
        // An empty form is refused with a toast that names the game field.
        form.findViewById(R.id.bt_sumbit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.service_game)));
        settle();
        type(form, R.id.et_game_name, "暗影猎手");
        type(form, R.id.et_area, "一区");
        type(form, R.id.et_role, "阿飞");
        type(form, R.id.et_content, "充值之后元宝一直没有到账，请帮忙查一下");
        form.findViewById(R.id.bt_sumbit).performClick();
        waitFor(() -> activity.getString(R.string.service_submit_sc).equals(ShadowToast.getTextOfLatestToast()));
        // The backend's submit request carries the typed game name.
        assertEquals("暗影猎手", backend.getLastReceived("api/service/submit").get("game"));

        // The form's success moved to "my questions", which reloads and lists the question.
        ViewPager pager = (ViewPager) service.getView().findViewById(R.id.mvp);
        // After success the pager shows page 2, the "my questions" list.
        assertEquals(2, pager.getCurrentItem());
        final ListView list = ((PullToRefreshListView2) page(Fragment_My_Submit.class).getView()
                .findViewById(R.id.prlv_listview)).getRefreshableView();
        // Waits until the adapter holds at least one data row beyond its header and footer rows.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        settle();
        // Child 0 is the header, so child 1 is the first question, which is the one just
        // submitted.
        View row = list.getChildAt(1);
        assertTrue(((TextView) row.findViewById(R.id.tv_title)).getText().toString().startsWith("充值之后元宝"));

        list.performItemClick(row, 1, 0);
        settle();
        final Fragment_My_Qustion_Detail detail =
                (Fragment_My_Qustion_Detail) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The detail screen fills question once its data is loaded, and the contact button is used
        // only after that.
        waitFor(() -> detail.question != null);
        settle();
        detail.getView().findViewById(R.id.bt_contact).performClick();
        settle();
        Fragment modify = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(modify instanceof Fragment_Quesiton_Modify);
        // The modify form opens prefilled with the question's game name.
        assertEquals("暗影猎手", ((TextView) modify.getView().findViewById(R.id.et_game_name)).getText().toString());
    }
}
