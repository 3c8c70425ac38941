package com.game.alarm.fragment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.utils.UtilsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FragmentUserFeedbackTest extends MineScreens {

    /** The gallery: every picked picture is the one photo on the device. */
    public static class Gallery extends ContentProvider {
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void shortTextIsRefusedAndFeedbackGoesUpWithContactAndFiveImages() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Gallery.photo = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        MainTabActivity main = openMine();
        UtilsFragment.getInstance().addFragment(main, Fragment_User_Feedback.newInstance(), true);
        idle();
        View feedback = top(main).getView();
        int sent = backend.getFeedback().size();
        ((EditText) feedback.findViewById(R.id.feedback_et)).setText(" 好的 ");
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("QQ 12345");
        tap(feedback.findViewById(R.id.btn_submit));
        assertEquals("请先输入4-200字反馈内容!", ShadowToast.getTextOfLatestToast());

        ViewGroup images = feedback.findViewById(R.id.image_container);
        tap(images);
        for (int i = 0; i < 5; i++) {
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            idle();
            tap(images.getChildAt(images.getChildCount() - 1));
        }
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(5, images.getChildCount());
        assertEquals(sent, backend.getFeedback().size());

        ((EditText) feedback.findViewById(R.id.feedback_et)).setText("游戏很好玩，希望多出礼包");
        tap(feedback.findViewById(R.id.btn_submit));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> received = backend.getFeedback().get(backend.getFeedback().size() - 1);
        assertEquals("游戏很好玩，希望多出礼包", received.get("content"));
        assertEquals("QQ 12345", received.get("contact"));
        assertEquals("5", received.get("images"));
        assertEquals(Fragment_Home.class, top(main).getClass());
    }
}
