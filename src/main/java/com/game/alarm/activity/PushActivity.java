/*
 * Routes a push notification to a screen: onCreate reads the "push_type" and "push_data" string
 * extras and handlePushIntent switches on the type. Most types add one fragment over this
 * activity, passing the data as an argument. "users_notes_content" also broadcasts to
 * MainTabActivity and posts a mark-read request. "service_message" broadcasts, then opens the
 * MQIntentBuilder chat once storage permission is held, going through checkStoragePermission,
 * onRequestPermissionsResult (request code 1) and openMeiqiaService before finishing.
 */
package com.game.alarm.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.fragment.Fragment_Game_Gift;
import com.game.alarm.fragment.Fragment_Gift_Detail;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.fragment.Fragment_My_FB;
import com.game.alarm.fragment.Fragment_My_Gift;
import com.game.alarm.fragment.Fragment_My_Qustion_Detail;
import com.game.alarm.fragment.Fragment_NotifiMesDetails;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

public class PushActivity extends BaseFragmentActivity {

    /**
     * Hands the base class this activity as the FragmentActivity it works with.
     */
    @Override
    protected FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handlePushIntent();
    }

    /**
     * Nothing happens unless both extras are present, and an unlisted type also does nothing, so
     * in those cases the activity stays open on its bare layout.
     */
    private void handlePushIntent() {
        String pushType = getIntent().getStringExtra("push_type");
        String pushData = getIntent().getStringExtra("push_data");

        // One argument bundle is shared by all branches, and only the branches that build a
        // fragment through newInstance() with no parameters fill it; the others pass their data to
        // the factory or ignore it.
        Bundle args = new Bundle();
        if (pushType != null && pushData != null) {
            switch (pushType) {
                case "activity_content":
                    // Opens the push data in a web fragment titled with the newest-activity
                    // string, exactly as the "web" type does.
                    UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(pushData, getString(R.string.index_newest_activity)), false);
                    break;
                case "gift_game_list":
                    args.putString("id", pushData);
                    UtilsFragment.getInstance().addFragment(this, Fragment_Game_Gift.newInstance(), false, args);
                    break;
                case "game_content":
                    args.putString("game_id", pushData);
                    UtilsFragment.getInstance().addFragment(this, Fragment_Game_Detail.newInstance(), false, args);
                    break;
                case "game_content_server":
                    args.putString("game_id", pushData);
                    // Same detail fragment as "game_content", with card_pos 3 added to its
                    // arguments.
                    args.putInt("card_pos", 3);
                    UtilsFragment.getInstance().addFragment(this, Fragment_Game_Detail.newInstance(), false, args);
                    break;
                case "gift_content":
                    args.putString("id", pushData);
                    UtilsFragment.getInstance().addFragment(this, Fragment_Gift_Detail.newInstance(), false, args);
                    break;
                case "users":
                    UtilsFragment.getInstance().addFragment(this, Fragment_My_FB.newInstance(), false);
                    break;
                case "users_coupon":
                    UtilsFragment.getInstance().addFragment(this, Fragment_My_Coupon.newInstance(), false);
                    break;
                case "users_game_gift":
                    UtilsFragment.getInstance().addFragment(this, Fragment_My_Gift.newInstance(), false);
                    break;
                case "users_notes_content":
                    // Tells MainTabActivity's userMsgAction receivers, with msg_type "notes" and
                    // show false, that a note is being read. The mark-read request then runs
                    // asynchronously while the detail fragment opens at once.
                    Intent intent = new Intent(MainTabActivity.userMsgAction);
                    intent.putExtra("msg_type", "notes");
                    intent.putExtra("show", false);
                    sendBroadcast(intent);
                    loadNotifications(pushData);
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_NotifiMesDetails.newInstance(pushData), false);
                    break;
                case "web":
                    UtilsFragment.getInstance().addFragment(this, FragmentWeb.newInstance(pushData, getString(R.string.index_newest_activity)), false);
                    break;
                case "users_invite":
                    // This type opens nothing and just closes the activity.
                    finish();
                    break;
                case "service_message":
                    // The activity closes once the chat opens or the permission is answered: a
                    // finishing activity gets no permission answer.
                    Intent serMessage = new Intent(MainTabActivity.userMsgAction);
                    serMessage.putExtra("show", false);
                    serMessage.putExtra("msg_type", "service_msg");
                    sendBroadcast(serMessage);
                    // The chat screen opens here if storage permission is already granted, otherwise
                    // once request code 1 is answered with the permission.
                    checkStoragePermission();
                    break;
                case "service_my_question_content":
                    UtilsFragment.getInstance().addFragment(this, Fragment_My_Qustion_Detail.newInstance(pushData), false);
                    break;
            }
        }

    }

    /**
     * Returns this. The permission, chat and fragment calls go through it.
     */
    protected PushActivity getActivity() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause to report the session to MobclickAgent analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Request code 1 is the value onRequestPermissionsResult checks. When the permission is
     * already granted, the chat opens and the activity finishes immediately.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);

        } else {
            openMeiqiaService();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. An empty result array, as for a cancelled request, or a
        // denial skips the chat, but the activity still finishes.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMeiqiaService();
            }
            finish();
        }
    }

    /**
     * A logged-in user's token becomes the chat's customized id, so the conversation is tied to
     * that user. For guests the token stays empty and the builder is used with no id.
     */
    private void openMeiqiaService() {
        String token = "";
        if (App.checkLogin(getActivity(), false)) {
            token = App.getUserInfo().getToken();
        }

        MQIntentBuilder mqIntentBuilder = new MQIntentBuilder(getActivity());
        if (!TextUtils.isEmpty(token)) {
            mqIntentBuilder.setCustomizedId(token);
        }

        Intent intent = mqIntentBuilder.build();
        startActivity(intent);
    }

    /**
     * Posts one request per URL returned by UtilsUrl.markNoteReadRequest, with that URL's
     * parameter map. Nothing waits on or uses the result: a success is only logged, and an error
     * goes to the base callback.
     */
    protected void loadNotifications(String id) {

        Map<String, TreeMap<String, String>> map = UtilsUrl.markNoteReadRequest(id);
        for (String url : map.keySet()) {
            HttpManager.post(url, map.get(url), new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                }

                // Passes the body to the base callback before logging it.
                public void handleResponse(String data) {
                    super.onResponse(data);
                    Logout.log("Fragment_NotificationMessage:" + data);

                }

            });
        }
    }
}
