/*
 * Tests the settings screen reached from the mine tab's userinfo_item5 row: clearing cache
 * folders, an update check that downloads an apk from the fake backend, and about-us with its
 * feedback form. Helpers such as openMine, mine, top, open, shownDialog, text, texts, visibility
 * and signUp are inherited from MineScreens. The nested Gallery provider is registered under the
 * authority "media" and answers every picture query with one file path. The feedback tests set
 * that path in its static field before picking images.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.utils.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the update check, about us and feedback. */
public class FragmentSystemSettingTest extends MineScreens {

    @Test
    public void clearingTheCacheEmptiesItsFoldersAndAccountOpens() throws Exception {
        // Signing up first lets the account row at the end open the number manager.
        signUp();
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        View settings = top(main).getView();
        // One empty file goes into each of the three folders. mkdirs is needed because the folders
        // may not exist yet in a fresh test run.
        File[] cached = {new File(FileManager.cacheDir, "index.json"), new File(FileManager.tempDir, "crop.jpg"),
                new File(FileManager.imageDir, "code.jpg")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        tap(settings.findViewById(R.id.rl_user_cleancache));
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        for (File file : cached) {
            assertFalse(file.exists());
        }
        tap(settings.findViewById(R.id.rl_user_numberandsafe));
        // The class is compared exactly, so a subclass of Fragment_NumberManager would fail.
        assertEquals(Fragment_NumberManager.class, top(main).getClass());
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // the served package is this app signed with its key, as the installed copy is
        Signature[] key = {new Signature("cafe")};
        // The installed package and the downloaded archive report the same package name and
        // signatures.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        // The archive info is keyed by the absolute path the download is saved to, so the package
        // manager answers for that file only.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        tap(top(main).getView().findViewById(R.id.rl_user_checkupdates));
        waitFor(() -> shownDialog(UpdateDialog.class) != null);
        final View dialog = shownDialog(UpdateDialog.class).getWindow().getDecorView();
        assertTrue(texts(dialog).contains("修复已知问题"));
        tap(dialog.findViewById(R.id.tv_update));
        // While downloading, the button label shows a percentage followed by "更新中".
        waitFor(() -> text(dialog, R.id.tv_update).endsWith("%更新中"));
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The finished download starts an installer intent with the apk MIME type, pointing at the
        // saved file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("update.apk"));
        // The saved file is as long as the package the backend serves, so the whole file was
        // written.
        assertEquals(new URL(backend.getBaseUrl() + "apk/game.apk").openStream().readAllBytes().length, apk.length());
    }

    /** The gallery: every picture picked is the one photo on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static and shared across tests; each test sets it before the provider is
         * queried, and null makes the returned path null.
         */
        static String photo;

        @Override public boolean onCreate() { return true; }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Whatever uri or selection is asked for, the cursor has only the DATA column and a
            // single row holding photo.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }
    }

    @Test
    public void aboutUsCopiesItsContactsAndFeedbackNeedsFourCharactersAndTakesFiveImages() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Writes an 800 by 600 PNG that the gallery then reports as every picked picture.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Gallery.photo = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        View about = open(main, top(main).getView().findViewById(R.id.rl_user_aboutus), "www.example.com");
        assertEquals("800000000", text(about, R.id.tv_user_businesscooperation));
        assertEquals("1.0", text(about, R.id.tv_user_version));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int id : new int[]{R.id.tv_user_officialwx, R.id.tv_user_businesscooperation}) {
            tap(about.findViewById(id));
            // Each contact tap copies the shown text to the clipboard and confirms with a toast.
            assertEquals(text(about, id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("xingchen_box", text(about, R.id.tv_user_officialwx));

        tap(about.findViewById(R.id.rl_user_feedback));
        View feedback = top(main).getView();
        // The feedback count is taken first, so the new entry is found at this index later.
        int sent = backend.getFeedback().size();
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText(" 好的 ");
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("QQ 12345");
        tap(feedback.findViewById(R.id.btn_submit));
        // " 好的 " is four characters with its spaces, yet it is refused. The length is therefore
        // checked without the outer spaces: two characters, below the minimum of four.
        assertEquals("请先输入4-200字反馈内容!", ShadowToast.getTextOfLatestToast());
        ViewGroup images = feedback.findViewById(R.id.image_container);
        // Each pick adds an image, and the container's last child is tapped again to ask for the
        // next. After five images, that tap starts no further pick.
        tap(images);
        for (int i = 0; i < 5; i++) {
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/" + i)));
            tap(images.getChildAt(images.getChildCount() - 1));
        }
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Nothing was sent while the content was too short.
        assertEquals(sent, backend.getFeedback().size());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("游戏很好玩，希望多出礼包");
        tap(feedback.findViewById(R.id.btn_submit));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> last = backend.getFeedback().get(sent);
        assertEquals("游戏很好玩，希望多出礼包", last.get("content"));
        assertEquals("QQ 12345", last.get("contact"));
        // The backend records the number of attached images, here all five.
        assertEquals("5", last.get("images"));
        // After a successful submit, the screen returns to about us.
        assertEquals(Fragment_AboutUs.class, top(main).getClass());
    }

    /** Real graphics: only they fail to decode a missing file, as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageWithNoFilePathAddsNoImage() throws Exception {
        // With a null path the pick gives no file to decode.
        Gallery.photo = null;
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        tap(top(main).getView().findViewById(R.id.rl_user_aboutus));
        tap(top(main).getView().findViewById(R.id.rl_user_feedback));
        ViewGroup images = top(main).getView().findViewById(R.id.image_container);
        tap(images);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/0")));
        // The container still holds only its one child, so the failed pick added no image.
        assertEquals(1, images.getChildCount());
        // num_tip stays visible, as it is when no image has been added.
        assertEquals(View.VISIBLE, visibility(top(main).getView(), R.id.num_tip));
    }
}
