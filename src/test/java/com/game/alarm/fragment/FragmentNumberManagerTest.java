/*
 * Robolectric tests of the account screen and its avatar, rename, unbind, bind and sign-out flows.
 * The helpers come statically from FragmentSignTest: register creates the account on the backend,
 * and signedInAccount signs in and leaves the account screen on top. changeWithCode runs the
 * shared code step that the rename, unbind and bind screens all use. crop walks through the picker
 * and crop activities by feeding their results back to MainTabActivity.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.game.alarm.fragment.FragmentSignTest.idle;
import static com.game.alarm.fragment.FragmentSignTest.register;
import static com.game.alarm.fragment.FragmentSignTest.signedInAccount;
import static com.game.alarm.fragment.FragmentSignTest.tap;
import static com.game.alarm.fragment.FragmentSignTest.text;
import static com.game.alarm.fragment.FragmentSignTest.toast;
import static com.game.alarm.fragment.FragmentSignTest.top;
import static com.game.alarm.fragment.FragmentSignTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class FragmentNumberManagerTest extends AppTestCase {

    /** Asks for a code on the Fragment_changeusername screen, types it and submits. */
    private static void changeWithCode(View screen, String phone, String toastText) throws Exception {
        // Requesting a code starts a 60-second countdown on the button, which stays disabled
        // meanwhile.
        tap(screen, R.id.tv_phonecoed);
        waitFor(() -> "60秒后重发".equals(text(screen, R.id.tv_phonecoed)));
        assertFalse(screen.findViewById(R.id.tv_phonecoed).isEnabled());
        // backend.getCode returns the code issued to that phone, so the submitted code always
        // matches.
        type(screen, R.id.ev_code, backend.getCode(phone));
        tap(screen, R.id.sign_bt);
        waitFor(() -> toastText.equals(toast()));
        // idle lets the screen pop before the caller checks the account page.
        idle();
    }

    /** The shown HcbDialog's button that carries the label. */
    private static View dialogButton(String label) {
        // Finds the button by its label rather than by its id, so the test holds whichever of the
        // two buttons carries the label. It throws if neither matches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.delete_queding, R.id.delete_quxiao}) {
            if (label.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
                return dialog.findViewById(id);
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Opens the avatar popup and taps the gallery or camera button. It returns pickerResult for
     * the picker intent, then answers the crop request with a 30x30 bitmap in the extra named
     * data.
     */
    private static void crop(MainTabActivity main, int pickerButton, Intent pickerResult) {
        tap(top(main), R.id.rl_user_numbermanager1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(pickerButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, pickerResult);
        idle();
        // The crop intent is started only after the picker result has been handled, which is why
        // idle runs first.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndUploaded() throws Exception {
        register("13709090012", "secret1");
        MainTabActivity main = signedInAccount("13709090012", "secret1");
        int uploads = backend.getReceived("api/users/avatar").size();
        crop(main, R.id.pickPhotoBtn, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> "上传成功~！".equals(toast()));
        assertEquals(uploads + 1, backend.getReceived("api/users/avatar").size());
        // Counting shown toasts makes the second wait need a new toast, because the latest toast
        // already reads success.
        int shown = ShadowToast.shownToastCount();
        crop(main, R.id.takePhotoBtn, null);
        waitFor(() -> ShadowToast.shownToastCount() > shown && "上传成功~！".equals(toast()));
        assertEquals(uploads + 2, backend.getReceived("api/users/avatar").size());
    }

    @Test
    public void accountShowsUserRenamesOnceUnbindsAndBindsMobile() throws Exception {
        String uid = register("13709090021", "secret1").getString("uid");
        MainTabActivity main = signedInAccount("13709090021", "secret1");
        View account = top(main);
        assertEquals(uid, text(account, R.id.tv2_user_numbermanager));
        assertEquals("13709090021", text(account, R.id.tv_user_numbermanager));
        // The bound mobile is masked so that the first four and last three digits stay.
        assertEquals("1370****021", text(account, R.id.tv1_user_numbermanager));

        tap(account, R.id.rl_user_numbermanager2);
        View rename = top(main);
        assertEquals("13709090021", text(rename, R.id.et_user_changeusername));
        type(rename, R.id.et_newname, "newname01");
        changeWithCode(rename, "13709090021", "修改成功");
        // Success pops back to the same account view, which now shows the new name, as does the
        // login text on Mine.
        assertSame(account, top(main));
        assertEquals("newname01", text(account, R.id.tv_user_numbermanager));
        assertEquals("newname01", text(main.getWindow().getDecorView(), R.id.tv_login));
        // A second tap on rename leaves the account screen on top, so the name can be changed only
        // once.
        tap(account, R.id.rl_user_numbermanager2);
        assertSame(account, top(main));

        tap(account, R.id.rl_user_numbermanager3);
        // Unbinding takes a code sent to the current mobile. Afterwards the account screen shows
        // its not-bound text.
        changeWithCode(top(main), "13709090021", "解绑成功");
        assertEquals("未绑定", text(account, R.id.tv1_user_numbermanager));

        tap(account, R.id.rl_user_numbermanager3);
        View bind = top(main);
        // Binding types the new mobile and takes the code sent to that number.
        type(bind, R.id.et_user_changeusername, "13709090099");
        changeWithCode(bind, "13709090099", "绑定成功");
        assertEquals("1370****099", text(account, R.id.tv1_user_numbermanager));
        assertEquals("13709090099", backend.getLastReceived("api/users/mobile/bind").get("mobile"));
    }

    @Test
    public void dialogsActOnlyOnTheButtonLabelledConfirm() throws Exception {
        register("13709090011", "secret1");
        MainTabActivity main = signedInAccount("13709090011", "secret1");
        View account = top(main);
        int logouts = backend.getReceived("api/users/logout").size();
        // the mobile is also the user name: unbinding asks for a new name first
        tap(account, R.id.rl_user_numbermanager3);
        // Cancel keeps the account screen. Confirm opens the rename screen, recognised by its
        // action bar title, and its back button returns.
        dialogButton("取消").performClick();
        idle();
        assertSame(account, top(main));
        tap(account, R.id.rl_user_numbermanager3);
        dialogButton("确定").performClick();
        idle();
        assertNotSame(account, top(main));
        assertEquals("修改用户名", text(top(main), R.id.actionbar_left_view_click));
        tap(top(main), R.id.actionbar_left_view_click);

        // Sign-out uses the same dialog: cancel sends no logout request, while confirm sends one,
        // shows the signed-out header and hides the account screen.
        tap(account, R.id.userinfo_bt);
        dialogButton("取消").performClick();
        idle();
        assertEquals(logouts, backend.getReceived("api/users/logout").size());
        tap(account, R.id.userinfo_bt);
        dialogButton("确定").performClick();
        waitFor(() -> "立即登录".equals(text(main.getWindow().getDecorView(), R.id.tv_login)));
        assertEquals(logouts + 1, backend.getReceived("api/users/logout").size());
        assertFalse(account.isShown());
    }
}
