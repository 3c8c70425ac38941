package com.game.alarm.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.utils.UtilsUrl;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FragmentMyCouponTest extends MineScreens {

    @Test
    public void unusedTabListsTheClaimedCouponAndExpiredTabIsEmpty() throws Exception {
        signUp();
        send(UtilsUrl.receiveGiftRequest());
        MainTabActivity main = openMine();
        View coupons = open(main, mine(main).findViewById(R.id.ll_coupon), "新人礼券");
        ViewGroup pages = coupons.findViewById(R.id.view_pager);
        assertEquals(Arrays.asList(Arrays.asList("10", "新人礼券", "适用游戏：全部游戏", "无时间限制")),
                rows(list(pages.getChildAt(0), R.id.listview2)));
        assertEquals("0", backend.getLastReceived("api/users/coupon").get("type"));

        tap(((ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(1));
        waitFor(() -> texts(pages.getChildAt(1)).contains("暂无过期的礼券"));
        assertEquals("1", backend.getLastReceived("api/users/coupon").get("type"));
    }
}
