/*
 * Tests Fragment_Game_Gift, the per-game gift list, through step helpers inherited from GiftSteps.
 * It covers claiming behind sign-in, the code dialog's copy, download and open buttons, and a
 * claim whose row view is reused before the answer arrives. claimFirstGift is the shared path for
 * the dialog tests: open a game's list, tap the first row's claim, sign in, tap again, and return
 * the GiftGetDialog. The open test installs a package in the shadow package manager before
 * starting the app, so it is present when the dialog decides its button.
 */
package com.game.alarm.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.GiftGetDialog;
import com.game.alarm.download.DownloadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentGameGiftTest extends GiftSteps {

    @Test
    public void claimAsksSignInThenCountDropsAndSecondClaimShowsTheSameCode() throws Exception {
        MainTabActivity main = startMain();
        final View root = open(main, Fragment_Game_Gift.newInstance(), "1").getView();
        // The gift count text fills only after the list answer; settle then runs before rows are
        // read.
        waitFor(() -> text(root, R.id.tv_nums).length() > 0);
        settle();
        assertEquals("1", backend.getLastReceived("api/game/gift").get("game_id"));
        assertEquals("星辰传说", text(root, R.id.tv_name));
        assertEquals("3款礼包", text(root, R.id.tv_nums));
        AbsListView list = list(root, R.id.prlv_listview);
        assertEquals("剩余100%", text(row(list, 0), R.id.tv_remain));
        // The third gift is sold out, and its button shows the sold-out label rather than a claim.
        assertEquals("已领完", text(row(list, 2), R.id.gift_get));

        // The first tap, made before signing in, leads to sign-in; only the second tap sends the
        // claim.
        tap(row(list, 0).findViewById(R.id.gift_get));
        signIn(main);
        tap(row(list, 0).findViewById(R.id.gift_get));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String code = text(dialog.getWindow().getDecorView(), R.id.tv_gift_code);
        Map<String, String> claim = backend.getLastReceived("api/gift/get");
        assertEquals("1", claim.get("gift_id"));
        // The claim carries the token from sign-in as well as the gift id.
        assertFalse(claim.get("token").isEmpty());
        assertEquals("剩余80%", text(row(list, 0), R.id.tv_remain));
        assertEquals("查看", text(row(list, 0), R.id.gift_get));

        // The use button copies the shown code to the clipboard.
        tap(dialog.findViewById(R.id.btn_gift_use));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(dialog.findViewById(R.id.iv_close));

        // A second tap on a claimed gift reopens the same code with the already-claimed message,
        // and claims("1") confirms only one request was sent.
        tap(row(list, 0).findViewById(R.id.gift_get));
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(code, text(again, R.id.tv_gift_code));
        assertEquals("您已领取过该礼包", text(again, R.id.tv_msg));
        assertEquals(1, claims("1"));
        tap(again.findViewById(R.id.iv_close));

        // Row 1 is the second gift, so the detail request is expected to carry gift_id 2.
        tapRow(list, 1);
        waitFor(() -> backend.getLastReceived("api/gift/detail") != null);
        assertEquals("2", backend.getLastReceived("api/gift/detail").get("gift_id"));
        assertTrue(top(main) instanceof Fragment_Gift_Detail);
    }

    /** Claims the first gift of a game through its screen, signing in when asked, and returns the dialog. */
    private static Dialog claimFirstGift(MainTabActivity main, String gameId) throws Exception {
        View root = open(main, Fragment_Game_Gift.newInstance(), gameId).getView();
        final AbsListView list = list(root, R.id.prlv_listview);
        // More than two children are needed before tapping, as in the other list waits here.
        waitFor(() -> list.getChildCount() > 2);
        tap(row(list, 0).findViewById(R.id.gift_get));
        signIn(main);
        tap(row(list, 0).findViewById(R.id.gift_get));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogDownloadsTheGiftsGameThenOffersToInstallIt() throws Exception {
        MainTabActivity main = startMain();
        // Game 2 is not installed, so the dialog offers a download.
        final TextView download = (TextView) claimFirstGift(main, "2").findViewById(R.id.tv_download);
        assertEquals("下载游戏", download.getText().toString());
        tap(download);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        final String url = backend.getBaseUrl() + "apk/game.apk?id=2";
        // The test waits until the download record for this URL reaches state 4. The label is then
        // expected to still offer the download, and a second confirmed tap starts an ACTION_VIEW
        // install of the .apk file.
        waitFor(() -> DownloadService.getInstance().getDownloadInfo(url).getState() == 4);
        assertEquals("下载游戏", download.getText().toString());

        tap(download);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void dialogOpensTheGiftsGameWhenInstalled() throws Exception {
        // The package gets a launcher activity with a MAIN/LAUNCHER filter so the app can resolve
        // a launch intent for it; game 4's dialog is expected to offer opening it.
        String game = "com.example.anying";
        PackageInfo installed = new PackageInfo();
        installed.packageName = game;
        installed.versionName = "1.2.0";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(installed);
        ComponentName launcher = new ComponentName(game, game + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        MainTabActivity main = startMain();
        TextView open = (TextView) claimFirstGift(main, "4").findViewById(R.id.tv_download);
        assertEquals("打开游戏", open.getText().toString());
        tap(open);
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    @Config(qualifiers = "h360dp")
    public void aClaimMarksItsOwnGiftWhenItsRowIsScrolledAwayBeforeTheAnswer() throws Exception {
        MainTabActivity main = startMain();
        final AbsListView list = list(open(main, Fragment_Game_Gift.newInstance(), "1").getView(), R.id.prlv_listview);
        waitFor(() -> list.getChildCount() > 2);
        settle();
        tap(row(list, 0).findViewById(R.id.gift_get));
        signIn(main);
        // performClick is called directly, so the scroll below happens before anything pumps the
        // looper and delivers the claim answer.
        row(list, 0).findViewById(R.id.gift_get).performClick();
        // The row's button is reused for the sold-out gift before the answer is delivered.
        list.scrollListBy(1000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftGetDialog);
        // When the answer arrives, the reused view now showing the sold-out gift must keep its own
        // label.
        assertEquals("已领完", text(row(list, 2), R.id.gift_get));
        list.scrollListBy(-1000);
        idle();
        // After scrolling back, the first gift is shown as claimed, which shows the answer was
        // applied to its gift and not to the view.
        assertEquals("查看", text(row(list, 0), R.id.gift_get));
    }
}
