package com.game.alarm.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.utils.FileManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentSystemSettingTest extends MineScreens {

    @Test
    public void clearingTheCacheEmptiesItsFoldersAndAccountNeedsSignIn() throws Exception {
        signUp();
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        View settings = top(main).getView();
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
        assertEquals(Fragment_NumberManager.class, top(main).getClass());
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Signature[] key = {new Signature("cafe")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        tap(top(main).getView().findViewById(R.id.rl_user_checkupdates));
        waitFor(() -> shownDialog(UpdateDialog.class) != null);
        final View dialog = shownDialog(UpdateDialog.class).getWindow().getDecorView();
        assertTrue(texts(dialog).contains("修复已知问题"));
        tap(dialog.findViewById(R.id.tv_update));
        waitFor(() -> text(dialog, R.id.tv_update).endsWith("%更新中"));
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("update.apk"));
        byte[] served = new URL(backend.getBaseUrl() + "apk/game.apk").openStream().readAllBytes();
        assertEquals(served.length, apk.length());
    }
}
