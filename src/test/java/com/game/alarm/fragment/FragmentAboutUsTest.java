package com.game.alarm.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class FragmentAboutUsTest extends MineScreens {

    @Test
    public void contactsComeFromTheServerAndCopyToTheClipboard() throws Exception {
        MainTabActivity main = openMine();
        tap(mine(main).findViewById(R.id.userinfo_item5));
        View about = open(main, top(main).getView().findViewById(R.id.rl_user_aboutus), "www.example.com");
        assertEquals("xingchen_box", text(about, R.id.tv_user_officialwx));
        assertEquals("1.0", text(about, R.id.tv_user_version));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int id : new int[]{R.id.tv_user_officialwx, R.id.tv_user_businesscooperation}) {
            tap(about.findViewById(id));
            assertEquals(text(about, id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("800000000", text(about, R.id.tv_user_businesscooperation));
        tap(about.findViewById(R.id.rl_user_feedback));
        assertEquals(Fragment_User_Feedback.class, top(main).getClass());
    }
}
