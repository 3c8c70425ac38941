/*
 * An activity shown as a bottom sheet that shares a title, text, image and page link to WeChat
 * chat or timeline, QQ or Qzone, or copies the link. The share data comes from intent extras read
 * in onCreate, and each share button calls the matching share helper with one of two result
 * listeners. A completed share reports the game id, when one was given, and closes the sheet. QQ
 * results that arrive through onActivityResult are routed to the QQ listener.
 */
package com.game.alarm.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.litener.WXShareListener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsShare;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareDialog extends Activity implements View.OnClickListener {
    private Tencent tencent;
    private String title;
    private String content;
    private Bitmap image;
    private String imgUrl;
    private String pageUrl;
    private String apkUrl;
    private String gameId;
    public static boolean sharing;
    private int shareType = 1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform's own close-on-outside-tap is turned off, and onTouchEvent does the same
        // check itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_sharesdk);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initViews();
        // The extras are read after the views are set up but before any tap can happen; a missing
        // extra leaves its field null, and that null is passed on to the share helpers as is.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        image = getIntent().getParcelableExtra("img");
        imgUrl = getIntent().getStringExtra("img_url");
        apkUrl = getIntent().getStringExtra("apk_url");
        pageUrl = getIntent().getStringExtra("page_url");
        gameId = getIntent().getStringExtra("game_id");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that starts outside the window closes the sheet; every other event goes to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Event coordinates are relative to the window, so a point lies outside when it is below
        // zero or past the decor view's size by more than the window touch slop. For example, with
        // a slop of 16 and a width of 720, x = 730 counts as inside and x = 740 as outside.
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();

        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void initViews() {
        // The WeChat API is stored in the app's static field, replacing any earlier instance each
        // time the sheet is created.
        App.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        sharing = false;
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);

        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_weixin_Friends).setOnClickListener(this);
        findViewById(R.id.ll_qq).setOnClickListener(this);
        findViewById(R.id.ll_qq_zone).setOnClickListener(this);
        findViewById(R.id.ll_copy).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_weixin:
                UtilsShare.shareToWeixin(title, content, pageUrl, image, apkUrl, true, wxListener);
                break;
            case R.id.ll_weixin_Friends:
                UtilsShare.shareToWeixin(title, content, pageUrl, image, apkUrl, false, wxListener);
                break;
            case R.id.ll_qq:
                // QQ and Qzone get the image URL, whereas WeChat gets the bitmap passed in the
                // intent; both QQ targets do nothing when the QQ instance was not created.
                if (tencent != null)
                    UtilsShare.shareToQQ(this, tencent, title, content, imgUrl, pageUrl, "", qqListener);
                break;
            case R.id.ll_qq_zone:
                if (tencent != null)
                    UtilsShare.shareToQzone(this, tencent, title, content, imgUrl, pageUrl, "", qqListener);
                break;
            case R.id.ll_copy:
                // Copies the page link but leaves the sheet open.
                UtilsApp.copyToClipboard(pageUrl, this);
                break;
            case R.id.cancelBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the QQ SDK's resources along with the activity.
        if (tencent != null)
            tencent.releaseResource();
    }

    IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError error) {
            // A failed share only shows a toast and leaves the sheet open for another try.
            UtilsToast.show(R.string.fenxiangshibai);
        }

        @Override
        public void onComplete(Object value) {
            UtilsToast.show(R.string.fenxiangchenggong);
            if (gameId != null)
                UtilsUrl.sendReceiverRequest("3", gameId);
            finish();
        }

        @Override
        public void onCancel() {
            if (shareType != 5)
                UtilsToast.show(R.string.fenxiangquxiao);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logout.log(this.getClass().getSimpleName(), "收到响应请求码：" + requestCode);
        Logout.log(this.getClass().getSimpleName(), "收到响应结果吗：" + resultCode);
        // QQ / Qzone share results
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            // Only successful results are forwarded; a cancelled or failed activity result is
            // logged and dropped without calling the listener.
            Tencent.handleResultData(data, qqListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    WXShareListener wxListener = new WXShareListener() {
        // Called only once WeChat took the request; the flag tells the session from the timeline.
        @Override
        public void onShareResult(boolean result) {
            // As for QQ, the receiver request is sent only when a game id was given.
            if (gameId != null)
                UtilsUrl.sendReceiverRequest("3", gameId);
            finish();
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
