/*
 * Shows the user's invite QR code and invite link, shares that link to WeChat, QQ or Qzone, and
 * reports each share to the server. Each visible loadData call runs loadInviteInfo, which fetches
 * the link and the QR code URL; until a status 1 reply arrives, shareUrl stays null and every
 * share button does nothing. Each platform's result listener calls submitInviteReward with a type
 * code, and a status 1 reply sets the activity result. A long press on the QR code saves it as an
 * image file. Both requests call cancelRequest and then store themselves in the inherited request
 * field.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.InviteFriendsBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.litener.WXShareListener;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsShare;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Invitefriends extends BaseFragment {

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Bind(R.id.iv_user_invitefriends)
    ImageView ivUserInvitefriends;

    @Bind(R.id.tv_item1)
    LinearLayout tvItem1;

    @Bind(R.id.tv_item2)
    LinearLayout tvItem2;
    @Bind(R.id.tv_item3)
    LinearLayout tvItem3;
    @Bind(R.id.tv_item4)
    LinearLayout tvItem4;
    @Bind(R.id.tv_item5)
    LinearLayout tvItem5;


    /**
     * Created in onCreateView and released in onDestroy; the QQ and Qzone buttons check it for
     * null before use.
     */
    private Tencent tencent;

    /**
     * Read only by the cancel handlers of both QQ listeners, which show the cancel toast unless it
     * is 5; it starts at 1.
     */
    private int shareType = 1;

    /**
     * Title and text come from string resources in onCreateView, while shareUrl and qrCodeUrl are
     * filled only by a status 1 invite reply.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String qrCodeUrl;
    /**
     * Built on the first long press from whatever drawable the QR view holds at that moment, then
     * reused by every later save.
     */
    private Bitmap qrCodeBitmap;

    public static Fragment_Invitefriends newInstance() {
        return new Fragment_Invitefriends();
    }

    /**
     * Each call with visible true fetches the invite info again; a hidden call loads nothing.
     */
    @Override
    protected void loadData(boolean visible) {
        if (visible) {
            loadInviteInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_invitefriends, container, false);
        ButterKnife.bind(this, view);

        // A new Tencent instance and a new App.wxApi are created for each new view; App.wxApi is a
        // static field, so the most recent creation wins.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        App.wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");


        sharing = false;
        initActionBar();

        shareTitle = getString(R.string.app_share_title);
        shareContent = getString(R.string.app_share_content);

        // The tag "1" marks that no saved QR code has been announced yet for this view.
        // showSavePath switches it to "2", so the toast and media scan happen once per created
        // view.
        ivUserInvitefriends.setTag("1");

        return view;
    }

    /**
     * UtilsUrl supplies a map from URL to sorted parameters, and one request is posted per entry.
     * Each pass calls cancelRequest before storing the new request in the shared field, so with
     * several entries only the last is held in request.
     */
    private void loadInviteInfo() {
        Map<String, TreeMap<String, String>> params =
                UtilsUrl.inviteRegRequest();

        for (String url : params.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url,
                    params.get(url),
                    InviteFriendsBean.class,
                    new SimpleRequestCallback(true, this) {
                        @Override
                        public void onResponse(final Object result) {
                            handleResponse((InviteFriendsBean) result);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                        }

                        // super.onResponse runs first; the validity check then stops work once the
                        // fragment is gone, because its view fields may already be unbound.
                        public void handleResponse(InviteFriendsBean inviteFriendsBean) {
                            super.onResponse(inviteFriendsBean);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // Any status other than 1 leaves shareUrl null, so the share buttons
                            // stay inactive and no long-press handler is installed.
                            if (inviteFriendsBean.getStatus() == 1) {
                                shareUrl = inviteFriendsBean.getData().getUrl();
                                qrCodeUrl = inviteFriendsBean.getData().getQrcode();
                                inviteFriendsBean.getData().getUidcode();
                                // The long-press handler below saves whatever this view displays,
                                // not the URL itself.
                                ImageLoaderHelper.getInstance().displayImage(ivUserInvitefriends, qrCodeUrl);

                                // Long press saves the QR code image to storage
                                ivUserInvitefriends.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // The save goes through MyAsyncTask: doInBackground
                                        // returns the path from saveImage, and onResult receives
                                        // it and passes it to showSavePath.
                                        MyAsyncTask.start(new MyTask.OperateResultListener() {

                                            private String saveImage() {
                                                // A long press before the image has loaded still
                                                // builds a bitmap from the current drawable, and
                                                // that first bitmap is kept for all later saves.
                                                if (qrCodeBitmap == null) {
                                                    qrCodeBitmap = UtilsImage.drawableToBitmap(ivUserInvitefriends.getDrawable(), App.getAppContext());
                                                }
                                                return UtilsImage.saveBitmap(qrCodeBitmap, "code");
                                            }

                                            @Override
                                            public Object doInBackground() {
                                                return saveImage();
                                            }

                                            @Override
                                            public void onResult(Object result) {
                                                showSavePath((String) result);
                                            }

                                            private void showSavePath(String path) {
                                                // The screen may have gone while the save ran.
                                                if (isFragmentInvalid()) {
                                                    return;
                                                }
                                                // An empty path shows nothing. The tag check lets
                                                // only the first successful save per view show the
                                                // toast and send the broadcast, while later long
                                                // presses still write the file.
                                                if (!TextUtils.isEmpty(path) && "1".equals(ivUserInvitefriends.getTag().toString())) {
                                                    ivUserInvitefriends.setTag("2");
                                                    UtilsToast.show("图片保存至目录:" + path);

                                                    // The media-scanner broadcast with the file URI asks
                                                    // the system to index the new image so that gallery
                                                    // apps can list it.
                                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                    Uri uri = Uri.fromFile(new File(path));
                                                    Logout.log(getLogTag(), "图片保持大大大" + path);
                                                    intent.setData(uri);
                                                    getActivity().sendBroadcast(intent);
                                                }
                                            }
                                        });
                                        // Returning true consumes the long press, so no ordinary
                                        // click follows it.
                                        return true;
                                    }
                                });
                            }
                        }


                    }
            );
        }
    }

    /**
     * Reports a share event with a type code. In this class, "0" is sent when the link is opened,
     * "1" and "2" for WeChat success and failure, "3" for QQ completion and "4" for Qzone
     * completion. The reply is a raw string parsed as JSON, and status 1 sets the activity result
     * code to 201; other statuses and errors change nothing on screen.
     */
    public void submitInviteReward(final String type) {
        Logout.log(getTag(), "ffffff");
        Map<String, TreeMap<String, String>> params =
                UtilsUrl.inviteShareRequest(type);

        for (String url : params.keySet()) {
            // Like loadInviteInfo, this calls cancelRequest and then overwrites request, so a
            // report sent while the invite load is pending takes its place in that field.
            cancelRequest();
            request = HttpManager.post(url,
                    params.get(url),
                    new SimpleRequestCallback(false, this) {
                        @Override
                        public void onResponse(final Object result) {
                            handleResponse((String) result);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);

                            Logout.log("123", "加3积分失败了哈哈哈" + volleyError);
                            if (isFragmentInvalid()) {
                                return;
                            }
                        }

                        public void handleResponse(String s) {
                            super.onResponse(s);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            Logout.log("123", "加3积分了" + s.toString());


                            // A reply that is not JSON, or that lacks status or info, throws
                            // JSONException, which is only printed.
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(s);
                                int status = jo.getInt("status");
                                String info = jo.getString("info");
                                if (status == 1) {
                                    getActivity().setResult(201);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );

        }
        Logout.log(getTag(), "aaaaa");
    }

    /**
     * Registers this fragment for the action bar's left view and right text. The first two cases
     * in onClick handle those clicks: the left one closes the activity and the right one opens
     * Fragment_MyShare.
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading7, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.Mine_fg_loading8);
        actionbar.setRightTextListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so any callback arriving later must check
        // isFragmentInvalid before touching them, as the handlers here do.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Tencent instance is released only when the fragment itself is destroyed, although
        // onCreateView makes a new one for each view.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    /**
     * Dispatches on the clicked view's id after reporting the click through VdsAgent. Clicks on
     * the actionbar root or on the QR image match no case and fall to default.
     */
    @OnClick({R.id.actionbar, R.id.iv_user_invitefriends, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4, R.id.tv_item5})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // 返回
            case R.id.actionbar_left_view_click:
                getActivity().finish();
                break;
            case R.id.actionbar_right_text_click:
                // Opens Fragment_MyShare through UtilsFragment inside the current activity.
                UtilsFragment.getInstance().addFragment(getActivity(), new Fragment_MyShare(), true);
                break;
            case R.id.tv_item1:
                // The boolean selects between the two WeChat targets. Both report their result
                // through wxShareListener. As with the link below, nothing is shared before the
                // invite link has loaded.
                if (shareUrl != null) {
                    UtilsShare.shareToWeixin(shareTitle, shareContent, shareUrl, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), null, true, wxShareListener);
                }
                break;
            case R.id.tv_item2:
                if (shareUrl != null) {
                    UtilsShare.shareToWeixin(shareTitle, shareContent, shareUrl, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), null, false, wxShareListener);
                }
                break;
            case R.id.tv_item3:
                // QQ and Qzone sharing also need the Tencent instance. Both calls pass shareUrl
                // twice, together with the icon URL from UtilsUrl.
                if (tencent != null && shareUrl != null) {
                    UtilsShare.shareToQQ(getActivity(), tencent, shareTitle, shareContent, UtilsUrl.getIconUrl(), shareUrl, shareUrl, qqShareListener);
                }
                break;
            case R.id.tv_item4:
                if (tencent != null && shareUrl != null) {
                    UtilsShare.shareToQzone(getActivity(), tencent, shareTitle, shareContent, UtilsUrl.getIconUrl(), shareUrl, shareUrl, qzoneShareListener);
                }
                break;
            case R.id.tv_item5:
                if (shareUrl != null) {
                    // Opening the link reports type 0 at once, without waiting for any share
                    // result.
                    UtilsApp.openUrl(shareUrl, getActivity());
                    submitInviteReward(String.valueOf(0));
                }
                break;
            default:
                break;
        }
    }

    public static boolean sharing;

    /**
     * Both WeChat outcomes reach the server: success sends "1" and failure sends "2".
     */
    WXShareListener wxShareListener = new WXShareListener() {
        @Override
        public void onShareResult(boolean isSuccess) {
            if (isSuccess) {
                submitInviteReward(String.valueOf(1));
            } else {
                submitInviteReward(String.valueOf(2));
            }
        }
    };

    /**
     * A completed QQ share sends "3" and shows the success toast. An error only shows the failure
     * toast and sends nothing.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logout.log(getLogTag(), "加3积分qq好友回调");
            submitInviteReward(String.valueOf(3));
            UtilsToast.show(R.string.fenxiangchenggong);
        }

        @Override
        public void onError(UiError e) {
            UtilsToast.show(R.string.fenxiangshibai);
        }

        @Override
        public void onCancel() {
            if (shareType != 5) {
                UtilsToast.show(R.string.fenxiangquxiao);
            }
        }
    };

    /**
     * Same as the QQ listener, except that a completed Qzone share reports "4".
     */
    IUiListener qzoneShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            submitInviteReward(String.valueOf(4));
            UtilsToast.show(R.string.fenxiangchenggong);
        }

        @Override
        public void onError(UiError e) {
            UtilsToast.show(R.string.fenxiangshibai);
        }

        @Override
        public void onCancel() {
            if (shareType != 5) {
                UtilsToast.show(R.string.fenxiangquxiao);
            }
        }
    };

    /**
     * Hands a returned result to Tencent with one of the listeners: request code 10103 goes to
     * qqShareListener and every other code to qzoneShareListener. Nothing in this class calls it.
     */
    public void handleShareResult(int requestCode, Intent data) {
        if (requestCode == 10103) {
            Tencent.handleResultData(data, qqShareListener);
        } else {
            Tencent.handleResultData(data, qzoneShareListener);
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
