package com.game.alarm.wxapi;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestCase {

    @Test
    public void shareAnswerShowsItsToastAndFinishes() {
        // The WeChat stand-in answers every share as cancelled by the user.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fenxiangquxiao), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
