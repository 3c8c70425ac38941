/*
 * Checks two kinds of local storage. Setting a user on App must persist it through UtilsShared,
 * and signing out must drop it but keep the phone. ACache string entries must vanish once their
 * lifetime in seconds has passed.
 */
package com.game.alarm.utils;

import android.content.Context;

import com.game.alarm.AppTestCase;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.cache.ACache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StoredStateTest extends AppTestCase {

    @Test
    public void signedInUserIsStoredAndSignOutKeepsOnlyThePhone() {
        Context context = RuntimeEnvironment.getApplication();
        UserBean.UserInfo user = new UserBean.UserInfo();
        user.setUid("42");
        user.setToken("t-42");
        user.setMobile("13900000000");
        user.getExpectIds().add("5");
        // Setting the user on App is what writes it to shared storage; the reads below go through
        // UtilsShared directly.
        App.setUserInfo(user);

        UserBean.UserInfo stored = UtilsShared.getUserInfo(context);
        assertEquals("42", stored.getUid());
        assertEquals("t-42", stored.getToken());
        assertTrue(stored.getExpectIds().contains("5"));

        UtilsShared.clearLoginInfo(context);
        assertNull(UtilsShared.getUserInfo(context));
        assertEquals("13900000000", UtilsShared.getPhone(context));
    }

    @Test
    public void cachedStringsExpire() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The third argument is the lifetime in seconds, so "short" expires after 1 s and "long"
        // after 60 s.
        cache.put("short", "a", 1);
        cache.put("long", "b", 60);
        assertEquals("a", cache.getAsString("short"));
        // Sleeping 1100 ms clears the 1 s lifetime with a margin while staying far inside 60 s.
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("b", cache.getAsString("long"));
    }
}
