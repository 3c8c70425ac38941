package com.game.alarm.fragment;

import android.view.View;

import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMyFBTest extends MineScreens {

    @Test
    public void balanceWithItsPromotionOpensTopUpAndRecords() throws Exception {
        signUp();
        MainTabActivity main = openMine();
        View fb = open(main, mine(main).findViewById(R.id.ll_fb), "平台币充值享 9.5 折");
        assertEquals("￥0.00", text(fb, R.id.tv1_my_fb));

        tap(fb.findViewById(R.id.iv_acty));
        assertEquals(backend.getBaseUrl() + "pages/activity/3", top(main).getArguments().getString("url"));
        back(main);
        tap(fb.findViewById(R.id.tv_my_pay));
        ShadowActivity.IntentForResult charge = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChargeActivity.class.getName(), charge.intent.getComponent().getClassName());
        assertEquals(300, charge.requestCode);
        tap(fb.findViewById(R.id.actionbar_right_text_click));
        assertEquals(Fragment_Charge_Detail.class, top(main).getClass());
    }
}
