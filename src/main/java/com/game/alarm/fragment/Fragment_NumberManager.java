/*
 * Account screen that shows the signed-in user's avatar, uid, username and masked phone number,
 * all read from App.getUserInfo(). The rows open an avatar picker, the username editor, the phone
 * bind or unbind flow, or the sign activity. An avatar change runs through several steps: the
 * popup starts the camera (request 1) or the gallery (request 0), onActivityResult starts the
 * system crop (request 2 or 3), saveAvatar writes a JPEG file, and uploadAvatar posts it with
 * OkHttp. On success the stored avatar is updated and Fragment_Home is notified. The fields
 * photoUri and photoPath carry state between these asynchronous steps. Logout confirms in a
 * dialog, clears the saved login, and posts a logout request; the reply sets logoutPending, which
 * performLogout acts on at once, or in onResume if the fragment was stopped.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.UcenterBean;
import com.game.alarm.dialog.HcbDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.FileUtil;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.SelectPicPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Fragment_NumberManager extends BaseFragment {


    /**
     * The inflated tree is kept across onCreateView calls, so returning from the back stack reuses
     * the same views instead of inflating the layout again.
     */
    private View rootView;

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.rl_user_numbermanager1)
    RelativeLayout rlUserNumbermanager1;
    @Bind(R.id.rl_user_numbermanager2)
    RelativeLayout rlUserNumbermanager2;
    @Bind(R.id.rl_user_numbermanager3)
    RelativeLayout rlUserNumbermanager3;
    @Bind(R.id.rl_user_numbermanager5)
    RelativeLayout rlUserNumbermanager5;
    @Bind(R.id.iv_user)
    CircleImageView ivUser;
    @Bind(R.id.tv2_user_numbermanager)
    TextView tv2UserNumbermanager;
    @Bind(R.id.tv_user_numbermanager)
    TextView tvUserNumbermanager;
    @Bind(R.id.tv1_user_numbermanager)
    TextView tv1UserNumbermanager;
    @Bind(R.id.mainLayout)
    LinearLayout mainLayout;

    @Bind(R.id.iv_user_numbermanager)
    ImageView ivUserNumbermanager;
    @Bind(R.id.userinfo_bt)
    TextView userinfoBt;
    
    private String mobileText = "";
    /**
     * A new popup is created on each avatar-row click; popupClickListener dismisses it, so this
     * field must be set before any popup button can be pressed.
     */
    private SelectPicPopupWindow picPopupWindow;
   
    /**
     * 要使用的 Uri
     */
    private Uri photoUri;
    /**
     * Holds the path of the JPEG written by saveAvatar; uploadAvatar reads it and the success
     * callback deletes that file.
     */
    private String photoPath;

    /**
     * The value is 2 when the crop source was the camera and 3 when it was the gallery;
     * onActivityResult treats both codes the same.
     */
    private int cropRequestCode;//裁剪操作请求码
 
    /**
     * The field is static, so it is shared by all instances; uploadAvatar shows the dialog and the
     * OkHttp callbacks dismiss it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Set when the logout reply arrives and cleared by performLogout once it runs; this lets a
     * logout whose reply came while the fragment was stopped finish on the next resume.
     */
    private boolean logoutPending;

    public static Fragment_NumberManager newInstance() {
        return new Fragment_NumberManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only the first time; later calls return the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_numbermanager, container, false);
        }
        // A reused rootView may still be attached to its previous container, and Android refuses
        // to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding must come before initActionBar and refreshUserInfo, because both touch bound
        // fields.
        ButterKnife.bind(this, rootView);
        initActionBar();

        refreshUserInfo();
        return rootView;
    }
  
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.number_manager, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        // With the fragment as the listener, a tap on the back arrow reaches the
        // actionbar_left_view_click case of onClick(View).
        actionbar.setLeftViewListener(this);
    }

    //刷新用户信息
    private void refreshUserInfo() {
        if (ivUser != null) {
            ImageLoaderHelper.getInstance().displayImage(ivUser, App.getUserInfo().getAvatar());
        }
        tv2UserNumbermanager.setText(App.getUserInfo().getUid());
        Logout.log("Fragment_NumberManager0:" + App.getUserInfo().getMobile());
        tvUserNumbermanager.setText(App.getUserInfo().getUsername());

        if (!TextUtils.isEmpty(App.getUserInfo().getMobile())) {
            String mobile = App.getUserInfo().getMobile();

            // The number needs at least 8 characters, or substring throws. Example: "13812345678"
            // becomes "1381" + "****" + "678", giving "1381****678".
            String maskedMobile = mobile.substring(0, 4);

            maskedMobile = maskedMobile + "****" + mobile.substring(8);

            tv1UserNumbermanager.setText(maskedMobile);
            tv1UserNumbermanager.setTextColor(App.getAppResources().getColor(R.color.c_999999));
            Logout.log("Fragment_NumberManager1:" + App.getUserInfo().getMobile());
        } else {
            // With no phone number, the row shows an underlined "not bound" label in the highlight
            // colour instead.
            tv1UserNumbermanager.setText(Html.fromHtml("<u>未绑定</u>"));
            tv1UserNumbermanager.setTextColor(App.getAppResources().getColor(R.color.c_f65579));
            Logout.log("Fragment_NumberManager2:" + App.getUserInfo().getMobile());
        }  
        
        // When username_edit is "0" the edit indicator is hidden; onClick checks the same value to
        // block renaming. This method never makes the indicator visible again.
        if (App.getUserInfo().getUsername_edit()!=null &&App.getUserInfo().getUsername_edit().equals("0")) {
            ivUserNumbermanager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData(boolean visible) {

    }  
    
    @Override
    public void onNavigate(int code, Bundle data) {
        // Codes 10 and 11 both just re-read App.getUserInfo() and redraw the rows; any other code
        // is ignored.
        switch (code) {
             
            case 10: {
                Logout.log("解绑手机 更新界面");
                refreshUserInfo();
                break;
            }
            case 11: {
                Logout.log("绑定手机 更新界面");
                refreshUserInfo();
                break;
            }
          
            default:
                break;
        }
    }
 
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, but rootView is kept, so the next onCreateView binds
        // again to the same tree.
        ButterKnife.unbind(this);
    }


    /**
     * Handles the four rows listed here, plus the action bar's back arrow because the fragment is
     * that view's listener. Each click is first reported to the GrowingIO agent.
     */
    @OnClick({R.id.rl_user_numbermanager1, R.id.rl_user_numbermanager2,
            R.id.rl_user_numbermanager3, R.id.rl_user_numbermanager5})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.actionbar_left_view_click:
                // With an empty back stack this fragment is the bottom screen, so the activity is
                // finished; otherwise only the top fragment is popped.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
             
            case R.id.rl_user_numbermanager1:
                picPopupWindow = new SelectPicPopupWindow(getActivity(), popupClickListener);
                View mainView = rootView.findViewById(R.id.mainLayout);
                // If SelectPicPopupWindow is a PopupWindow, the VdsAgent wrapper shows it so the
                // analytics agent can track it; otherwise it is shown directly. Either way it sits
                // at the bottom centre of mainLayout.
                if (!(picPopupWindow instanceof PopupWindow)) {
                    picPopupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    VdsAgent.showAtLocation(picPopupWindow, mainView,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
             
            case R.id.rl_user_numbermanager2:
                // Renaming is allowed only when username_edit is present and not "0"; a null value
                // also blocks it. The editor opens in mode 0.
                if (App.getUserInfo().getUsername_edit()!=null &&!App.getUserInfo().getUsername_edit().equals("0")) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_changeusername.newInstance(0), true);
                }
                break;
             
            case R.id.rl_user_numbermanager3:
                // The phone row toggles: with no number it opens binding (mode 1), and with a
                // number it starts the unbind flow.
                if (TextUtils.isEmpty(App.getUserInfo().getMobile())) {
                    goToBindMobile();
                } else {
                    showUnbindDialog();
                }
                break;
             
            case R.id.rl_user_numbermanager5:
                App.startSignActivity(getActivity(), 3);
                break;
        }
    }


 

    /**
     * 解绑手机号码
     */
    private void showUnbindDialog() {
        // Callers reach this only when a mobile number exists, so getMobile() is non-null here. If
        // the number equals the username, a confirm dialog comes first and then the editor opens
        // in mode 0, the rename mode; otherwise mode 2 opens directly.
        if (App.getUserInfo().getMobile().equals(App.getUserInfo().getUsername())) {
            HcbDialog hcbDialog = new HcbDialog(getActivity(), "解除绑定",
                    "由于手机和用户名相同,解绑手机需要填写新的用户名", 0, "取消", "确定");
            hcbDialog.show();
            hcbDialog.setOnDialogClickListener(new HcbDialog.OnDialogClick() {

                @Override
                public boolean onKey(int keyCode, KeyEvent event) {
                    // Returning false leaves key events to the dialog's default handling.
                    return false;
                }

                @Override
                public void onConfirm() {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_changeusername.newInstance(0), true);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_changeusername.newInstance(2), true);
        }
    }

    /**
     * 绑定手机号
     */
    private void goToBindMobile() {
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_changeusername.newInstance(1), true);
    }
 

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The popup closes before the button is checked, so it also closes for any other view
            // id.
            picPopupWindow.dismiss();
            switch (v.getId()) {

                case R.id.takePhotoBtn:// 拍照

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // A timestamp title gives each capture its own MediaStore entry.
                    String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, time);
                    // Inserting creates an empty image entry whose Uri is handed to the camera
                    // through EXTRA_OUTPUT. The camera's result intent may carry no data, so case
                    // 1 of onActivityResult relies on this stored photoUri.
                    photoUri = getActivity().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Request code 1 marks a camera capture; the gallery pick below uses 0.
                    startActivityForResult(intent, 1);

                    break;
                case R.id.pickPhotoBtn:// 相册选择图片
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(pickIntent, 0);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logout.log("number123", "requestCode:" + requestCode);
        Logout.log("number123", "resultCode:" + resultCode);
        Logout.log("number123", "Intent:" + data);
        // Any result other than RESULT_CANCELED, including custom codes, is treated as success.
        if (resultCode == Activity.RESULT_CANCELED)// resultCode=0取消
        {
            return;
        } else
        // resultCode=-1 成功
        {
            switch (requestCode) {
                // For a gallery pick the chosen image's Uri replaces photoUri, so the crop and the
                // later fallback load both use the picked image.
                case 0:
                    if (data != null) {
                        try {
                            photoUri = data.getData();
                            cropImage(photoUri, 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                // The camera result ignores data and crops the Uri stored before launch; if
                // photoUri is null, nothing happens.
                case 1:
                    try {
                        if (photoUri != null) {
                            Logout.log("number123", "uri:" + photoUri);
                            cropImage(photoUri, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Because the crop intent asked for return-data, the bitmap comes back in the
                // "data" extra. If that extra is missing, saveAvatar loads the full image from
                // photoUri instead.
                case 2: { // 裁剪成功返回

                    if (photoUri != null && data != null) {
                        saveAvatar(data.getParcelableExtra("data"));
                    }
                    break;
                }

                case 3: {  // 裁剪成功返回

                    if (photoUri != null && data != null) {
                        saveAvatar(data.getParcelableExtra("data"));
                    }
                    break;
                }
                default:
                    break;
            }
            // The superclass sees every non-cancelled result, after this method's own handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

 

    private void saveAvatar(Bitmap bitmap) {
        Bitmap image = null;
        // The cropped bitmap is preferred; without one, the uncropped source image is decoded from
        // photoUri.
        if (bitmap == null) {
            image = loadBitmap(photoUri, getActivity());
        } else {
            image = bitmap;
        }
         
        // If no image could be obtained, the method returns silently with no file and no upload.
        if (image != null) {
            String imageDir = FileManager.imageDir.getAbsolutePath();  
            photoPath = FileUtil.saveBitmap(getActivity(), imageDir, "user_photo.jpg", image);
            Logout.log(getLogTag(), "保存图片完成");
            uploadAvatar();
        }
    }

    // 获取本地图片Bitmap
    public static Bitmap loadBitmap(Uri uri, Context context) {
        Bitmap bitmap = null;
        try {
            // Any decoding or access error is caught and null is returned, so callers must check
            // the result.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
 

    private void uploadAvatar() {
        // Nothing is uploaded unless saveAvatar produced a path and that file still exists.
        if (!TextUtils.isEmpty(photoPath)) {

            File file = new File(photoPath);
            if (file.exists()) {
                Logout.log(getLogTag(), "上传的图像path：" + photoPath);
                progressDialog = ProgressDialog.show(getActivity(), null, "正在上传图片，请稍候...");
                // The map links each URL to its form fields; every URL gets a multipart POST
                // carrying those fields plus the image file.
                Map<String, TreeMap<String, String>> params = UtilsUrl.avatarRequest();

                MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png/jpg");
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                try {
                    for (final String url : params.keySet()) {
                        for (String key : params.get(url).keySet()) {
                            builder.addFormDataPart(key, params.get(url).get(key));
                            Logout.log(getLogTag(), key + "---------=" + params.get(url).get(key));
                        }
                        builder.addFormDataPart("File_Resources", "temphead.jpg", RequestBody.create(MEDIA_TYPE_PNG, file));
                        final RequestBody requestBody = builder.build();
                        final Request request = new Request.Builder()
                                .url(url)
                                .post(requestBody)
                                .build();

                        // enqueue runs the call asynchronously and OkHttp invokes the callbacks on
                        // a background thread, so toasts and view updates are wrapped in
                        // runOnUiThread.
                        client.newCall(request).enqueue(new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // The isFragmentInvalid check keeps getActivity() and the views
                                // from being used after the fragment has gone away.
                                if (!isFragmentInvalid()) {
                                    progressDialog.dismiss();
                                    Logout.log(getLogTag(), "头像上传失败" + request.url().toString());
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UtilsToast.show("上传失败~！");
                                        }
                                    });
                                }
                                
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (!isFragmentInvalid()) {
                                    progressDialog.dismiss();
                                    // string() reads the whole body and closes it.
                                    String result = response.body().string();
                                    Logout.log(getLogTag(), "头像上传成功" + result);
                                    UcenterBean ucenterBean = UtilsJson.fromJson(result, UcenterBean.class);
                                    // Success needs status 1 and a non-null data object. Any other
                                    // reply only dismisses the dialog, with no toast.
                                    if (ucenterBean != null && 1 == ucenterBean.getStatus() && ucenterBean.getData() != null) {
                                        App.getUserInfo().setAvatar(ucenterBean.getData().getAvatar());
                                        App.setUserInfo(App.getUserInfo());
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The saved file is deleted only after a successful
                                                // upload.
                                                FileManager.deleteFile(photoPath);
                                                UtilsToast.show("上传成功~！");
                                                ImageLoaderHelper.getInstance().displayImage(ivUser, App.getUserInfo().getAvatar());
                                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 8, null);//头像要置换成新的
                                            }
                                        });

                                    }
                                    
                                } else {
                                    // Nobody reads the answer, but the connection is let go.
                                    response.close();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

 
    // 调用系统的裁剪功能
    private void cropImage(Uri uri, int flag) {
        Logout.log(getLogTag(), "剪裁的时候:" + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", "true");
        // 裁剪宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // 裁剪结果以Bitmap的形式返回
        intent.putExtra("return-data", true);
        // Flag 1 (camera) maps to code 2 and flag 0 (gallery) to code 3. Any other flag reuses the
        // last code, which is 0 before the first crop.
        if (flag == 1) {
            cropRequestCode = 2;
        } else if (flag == 0) {
            cropRequestCode = 3;
        }

        startActivityForResult(intent, cropRequestCode);
    }

    @OnClick(R.id.userinfo_bt)
    public void onClick() {
        // Shows the logout confirmation; only the confirm button goes on to requestLogout.
        HcbDialog hcbDialog = new HcbDialog(getActivity(), "退出登录",
                "确认退出当前帐号？", 0, "取消", "确定");
        hcbDialog.show();
        hcbDialog.setOnDialogClickListener(new HcbDialog.OnDialogClick() {

            @Override
            public boolean onKey(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onConfirm() {
                requestLogout();
            }

            @Override
            public void onCancel() {

            } 
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a logout whose server reply arrived while the fragment was stopped.
        performLogout();
    }
    
    private void performLogout() {
        // Returning here skips the reset at the end, so a pending logout survives until the next
        // onResume.
        if (stopped)
            return;
        // The push alias is unbound with the uid before setUserInfo(null) clears the user, because
        // the uid is no longer available afterwards. Fragment_Home is then notified with code 15
        // (follow "0") and code 4, and this screen is popped.
        if (logoutPending) {
            //解除个推用户ID与cid的绑定
            PushManager.getInstance().unBindAlias(getActivity(), App.getUserInfo().getUid(), true);
            Bundle bundle = new Bundle();
            bundle.putString("follow", "0");
            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
            App.setUserInfo(null);
            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 4, null);
            UtilsFragment.getInstance().popFragment(getActivity());
        } 
        // Resetting the flag stops a later onResume from repeating the logout.
        logoutPending = false;
    }

    private void requestLogout() {
        // The saved login is cleared before the request is sent, so it is gone even if the call
        // fails, while the in-memory user stays until the reply arrives.
        UtilsShared.clearLoginInfo(getActivity());
        Map<String, TreeMap<String, String>> params = UtilsUrl.logoutRequest();
        for (String url : params.keySet()) {
            request = HttpManager.post(url, params.get(url),
                    new SimpleRequestCallback<String>(true, this) {
                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            // A reply that arrives after the fragment is gone is dropped;
                            // otherwise the logout is marked pending and attempted right away.
                            if (Fragment_NumberManager.this.isFragmentInvalid())
                                return;
                            logoutPending = true;
                            performLogout();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error only the base handling runs, so logoutPending stays false
                            // and the in-memory user is kept.
                            super.onErrorResponse(error);
                        }
                    });
        }
    }
}
