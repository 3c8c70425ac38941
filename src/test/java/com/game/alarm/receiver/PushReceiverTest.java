/*
 * Checks push handling from the receiver down to the screen that opens. payloadBroadcast builds
 * the broadcast the push service sends, with the JSON payload as UTF-8 bytes. The first test feeds
 * it to PushReceiver and reads the PushActivity intent that gets started. The other tests start
 * PushActivity directly with push_type and push_data extras. They check which fragment it places
 * in fl_content, and how a chat push waits for the storage permission.
 */
package com.game.alarm.receiver;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.game.alarm.AppTestCase;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.fragment.Fragment_My_FB;
import com.game.alarm.fragment.Fragment_My_Gift;
import com.game.alarm.fragment.Fragment_My_Qustion_Detail;
import com.game.alarm.fragment.Fragment_NotifiMesDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTestCase {

    /**
     * The receiver reads payload as bytes holding a JSON object with push_type and push_data; the
     * other extras only complete the broadcast shape.
     */
    private static Intent payloadBroadcast(String json) {
        Intent intent = new Intent("com.igexin.sdk.action.PUSH_MESSAGE");
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        intent.putExtra("taskid", "t1");
        intent.putExtra("messageid", "m1");
        return intent;
    }

    /** A Getui payload broadcast to the manifest's receiver, as the push service sends it. */
    public static void push(String json) {
        // Sending through the application reaches the receiver declared in the manifest; idle then
        // runs its delivery on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(payloadBroadcast(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PushActivity open(Intent intent) {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void payloadOpensPushActivityWithItsTypeAndData() {
        Application app = RuntimeEnvironment.getApplication();
        // Calling onReceive directly skips manifest dispatch, so whatever is started shows up on
        // the application's shadow.
        new PushReceiver().onReceive(app, payloadBroadcast("{\"push_type\":\"game_content\",\"push_data\":\"3\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("game_content", started.getStringExtra("push_type"));
        assertEquals("3", started.getStringExtra("push_data"));

        // with no main tab open, a customer-service message opens its screen too
        push("{\"push_type\":\"service_message\",\"push_data\":\"2\"}");
        assertEquals("service_message", shadowOf(app).getNextStartedActivity().getStringExtra("push_type"));

        // A payload that is not JSON must start nothing; getNextStartedActivity returns null when
        // the queue is empty.
        new PushReceiver().onReceive(app, payloadBroadcast("not json"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        Object[][] cases = {
                {"web", FragmentWeb.class}, {"activity_content", FragmentWeb.class},
                {"gift_game_list", Fragment_Game_Gift.class}, {"game_content", Fragment_Game_Detail.class},
                {"game_content_server", Fragment_Game_Detail.class}, {"gift_content", Fragment_Gift_Detail.class},
                {"users", Fragment_My_FB.class}, {"users_coupon", Fragment_My_Coupon.class},
                {"users_game_gift", Fragment_My_Gift.class}, {"users_notes_content", Fragment_NotifiMesDetails.class},
                {"service_my_question_content", Fragment_My_Qustion_Detail.class}};
        // Each type builds a fresh PushActivity with the same push_data. Only the fragment class
        // in fl_content is compared, so a type that opens the wrong screen fails with its name in
        // the message.
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
            intent.putExtra("push_type", (String) c[0]);
            intent.putExtra("push_data", "2");
            Fragment shown = open(intent).getSupportFragmentManager().findFragmentById(com.game.alarm.R.id.fl_content);
            assertTrue(c[0] + " -> " + shown, ((Class<?>) c[1]).isInstance(shown));
            if ("game_content_server".equals(c[0])) {
                // This type is also checked for the card_pos argument it passes on to the detail
                // screen.
                assertEquals(3, shown.getArguments().getInt("card_pos"));
            }
        }
    }

    @Test
    public void chatPushOpensTheChatOnceStorageIsGranted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        intent.putExtra("push_type", "service_message");
        intent.putExtra("push_data", "");
        // An empty push_data is enough for service_message; the flow is driven by the permission
        // alone.
        PushActivity activity = open(intent);
        // Without the permission it is asked for first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The grant is set on the application first, so any permission check the activity repeats
        // inside the callback also sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity", chat.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
