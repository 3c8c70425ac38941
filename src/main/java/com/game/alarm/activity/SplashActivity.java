/*
 * Shows a splash screen with an optional server-supplied ad image and a five-second countdown,
 * then opens MainTabActivity. onCreate always fires the welcome request. If the intent carries
 * "key_skip_page" it goes straight to the main tab without a layout; otherwise it binds the views
 * and starts the countdown. The response fills in the image, the skip label and an ad click that
 * opens PushActivity. goToMainTab is the single exit, and the timer, skip button, button and ad
 * all lead to it.
 */
package com.game.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.WelcomeBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

/**
 * 欢迎屏
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These stay null until ButterKnife.bind runs and become null again after unbind. On the skip
     * path they are never bound, which the response handler relies on.
     */
    @Bind(R.id.welcone_iv)
    ImageView welcone_iv;

    @Bind(R.id.welcone_bt)
    View welcone_bt;

    @Bind(R.id.tv_jump)
    TextView tvJump;

    /**
     * Holds the extras of the latest intent seen by handleSkipIntent, and goToMainTab forwards all
     * of them to MainTabActivity.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before the skip check, so it runs even when the splash closes at
        // once. It still updates the UtilsUrl values, and only the UI part is skipped.
        loadWelcomeData();
        if (!handleSkipIntent(getIntent())) {
            setContentView(R.layout.activity_welcome);
            ButterKnife.bind(this);
            MobclickAgent.openActivityDurationTrack(false);

            startCountdown();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // Reports the new intent to the GrowingIO VdsAgent before normal handling.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        handleSkipIntent(intent);
    }

    /**
     * Bundle.getInt returns the default -1 when the key is absent, so any stored int other than -1
     * means skip. For example, 0 or 2 jump straight to the main tab. Returns whether that happened
     * so onCreate can skip building the splash UI.
     */
    private boolean handleSkipIntent(Intent intent) {

        extras = intent.getExtras();
        if (extras != null && extras.getInt("key_skip_page", -1) != -1) {
            goToMainTab();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stays null until a response with status 1 and non-null data arrives. The ad click listener
     * reads it.
     */
    WelcomeBean.WelcomeData welcomeData;

    private void loadWelcomeData() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.homeStartRequest();
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), WelcomeBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((WelcomeBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                public void handleResponse(WelcomeBean welcomeBean) {
                    super.onResponse(welcomeBean);
                    MobclickAgent.onEvent(SplashActivity.this, "splash_ad");
                    Logout.log(welcomeBean);
                    // Only status 1 with data counts as success. Anything else leaves the splash
                    // showing its default layout until the countdown ends.
                    if (welcomeBean.getStatus() == 1 && welcomeBean.getData() != null) {
                        welcomeData = welcomeBean.getData();
                        UtilsUrl.setSignUrl(welcomeData.getUsers_sign());
                        UtilsUrl.setNavIcons(welcomeData.getMenu_ico());
                        // The view is null on the skip path or after onDestroy has unbound it, so
                        // the image and skip label are only updated while the splash is showing.
                        if (welcone_iv != null) {
                            welcone_iv.setTag(0);
                            ImageLoaderHelper.getInstance().displayImage(welcone_iv, welcomeData.getImg());
                            tvJump.setVisibility(View.VISIBLE);
                            // mutate() gives this view its own background drawable before the
                            // alpha is changed, so other views sharing that drawable keep their
                            // look. 191 of 255 is about 75% opaque.
                            tvJump.getBackground().mutate().setAlpha(191);
                            // Shows the remaining seconds at the moment the response lands, for
                            // example 3 if two ticks have already run.
                            tvJump.setText(App.getAppString(R.string.jump, new Object[]{countdown}));
                            // This replaces the listener set by the view binder, so once an ad is
                            // loaded, image taps go here and no longer reach onClick.
                            welcone_iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(SplashActivity.this, PushActivity.class);
                                    // Type "1" opens the ad URL as a "web" push, and type "2"
                                    // opens the ad's data as a "game_content" push. Other types
                                    // ignore the tap. The main tab is started first so that
                                    // PushActivity, started after it, is shown above it.
                                    if ("1".equals(welcomeData.getType())) {
                                        intent.putExtra("push_type", "web");
                                        intent.putExtra("push_data", welcomeData.getUrl());
                                        goToMainTab();
                                        startActivity(intent);
                                    } else if ("2".equals(welcomeData.getType())) {
                                        intent.putExtra("push_type", "game_content");
                                        intent.putExtra("push_data", welcomeData.getData());
                                        goToMainTab();
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }

                }

            });
        }
    }

    /**
     * Starts at 5, and each tick one second apart lowers it. Ticks 1 to 4 show 4, 3, 2 and 1, and
     * the fifth tick reaches 0 and leaves the splash, so the screen lasts about five seconds.
     */
    private int countdown = 5;
    Runnable countdownRunnable;
    Handler handler;

    /**
     * The runnable reposts itself while time remains. goToMainTab and onDestroy remove it through
     * handler and countdownRunnable, so both fields are set before the first post.
     */
    private void startCountdown() {
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown >= 1) {
                    if (tvJump != null) {
                        tvJump.setText(App.getAppString(R.string.jump, new Object[]{countdown}));
                    }
                    handler.postDelayed(countdownRunnable, 1000);
                } else {
                    goToMainTab();
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * The Back key is swallowed without calling super, so it cannot close the splash during the
     * countdown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the button and the skip label act here, and only the skip label records
     * "splash_ad_skip". An image tap before an ad loads falls to default and does nothing.
     */
    @Override
    @OnClick({R.id.tv_jump, R.id.welcone_bt, R.id.welcone_iv})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {

            case R.id.welcone_bt: {
                goToMainTab();
                break;
            }

            case R.id.tv_jump: {
                MobclickAgent.onEvent(SplashActivity.this, "splash_ad_skip");
                goToMainTab();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Removing the pending tick first stops the countdown from calling this method again after a
     * manual skip.
     */
    private void goToMainTab() {
        if (handler != null) handler.removeCallbacks(countdownRunnable);

        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action is set to the current time in milliseconds, so every launch carries a
        // distinct action string.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // The "url" extra is read from the intent that created the activity, because onNewIntent
        // never replaces it. The extras forwarded below come from the latest intent.
        String webUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(webUrl)) {
            intent.putExtra("url", webUrl);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending tick would go to the main tab from a destroyed (e.g. recreated) splash.
        if (handler != null) handler.removeCallbacks(countdownRunnable);
        ButterKnife.unbind(this);
    }

}
