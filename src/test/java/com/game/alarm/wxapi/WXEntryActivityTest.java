/*
 * Checks that WXEntryActivity, started with a user-cancel error code, shows the fenxiangquxiao
 * string as a toast and finishes itself.
 */
package com.game.alarm.wxapi;

import android.content.Intent;

import com.game.alarm.AppTestCase;
import com.game.alarm.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestCase {

    @Test
    public void cancelAnswerShowsItsToastAndFinishes() {
        // The error code travels as the extra that WXAPIFactory defines, the way the SDK delivers
        // its answer to this activity.
        Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fenxiangquxiao), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
