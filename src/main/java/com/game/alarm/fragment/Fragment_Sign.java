/*
 * Drives one phone-and-password form through four flows picked by the int passed to newInstance: 1
 * registers, 2 resets a password, 3 changes the signed-in user's password, and any other value
 * logs in. onCreateView reads the mode and binds views, and onActivityCreated reshapes the form
 * and action bar for it. onClick validates input before calling sendVerificationCode or
 * submitSign. A successful code request stores verifyToken and starts a one-second handler
 * countdown on the code button, and for every mode except 0 onClick blocks submission until that
 * token exists. Server replies become toasts, stored user info, activity results or back
 * navigation.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Sign extends BaseFragment {
    @Bind(R.id.sign_phone_tv)
    EditText signPhoneTv;
    @Bind(R.id.sign_password_tv)
    EditText signPasswordTv;
    @Bind(R.id.sign_password_bt)
    TextView signPasswordBt;
    @Bind(R.id.sign_code_tv)
    EditText signCodeTv;
    @Bind(R.id.sign_coed)
    TextView signCoed;
    @Bind(R.id.sign_l)
    LinearLayout signL;
    @Bind(R.id.sign_bt)
    TextView signBt;
    @Bind(R.id.sign_bt2)
    TextView signBt2;
    @Bind(R.id.sign_main)
    LinearLayout signMain;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.sign_forget_tv)
    TextView signForgetTv;
    /**
     * Read once from the "index" argument in onCreateView. updateViewsByMode, setupActionBar,
     * sendVerificationCode, submitSign and the response handler all branch on it.
     */
    private int mode;
    /**
     * Set only by a successful code request. onClick checks it is non-empty before submitting, and
     * submitSign sends it for modes 1 to 3.
     */
    private String verifyToken;
    /**
     * Seconds left before the code button re-enables. It is decremented by countdownTask and reset
     * to 60 when the button turns enabled again.
     */
    private int countdown = 60;
    private Handler handler = new Handler();
    /**
     * One tick per second. For example, after a send, countdown goes 60 to 59, the button shows 59
     * and the task reposts. When the value reaches 0 the button re-enables, so the wait lasts
     * about 60 seconds.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 1) {
                updateCodeButton(true);
            } else {
                updateCodeButton(false);
            }
        }
    };

    /**
     * Passes the mode through the arguments Bundle, so the value survives the fragment being
     * recreated.
     */
    public static Fragment_Sign newInstance(int index) {
        Fragment_Sign fragment = new Fragment_Sign();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        mode = getArguments().getInt("index");
        View view = inflater.inflate(R.layout.fragment_sign, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returning true consumes touches on the background container, so tapping outside a field
        // only dismisses the keyboard.
        signMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                UtilsInputMethod.hideSoftInput(getActivity());
                return true;
            }
        });
        // Runs here, after onCreateView, because both helpers need mode and the bound views.
        updateViewsByMode();
        setupActionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields. The countdown may still tick afterwards, which is why
        // updateCodeButton checks signCoed for null.
        ButterKnife.unbind(this);
    }

    /**
     * Modes 1 to 3 show signL and hide signBt2 and the forgot link. Any other mode does the
     * reverse and keeps the phone field's default input type.
     */
    private void updateViewsByMode() {
        if (mode == 2) {
            signL.setVisibility(View.VISIBLE);
            signBt2.setVisibility(View.GONE);
            signBt.setText(R.string.reset_password);
            signPasswordTv.setHint(R.string.input_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
            // Prefills the phone number saved by UtilsShared, if one exists, for reset and login.
            if (!TextUtils.isEmpty(UtilsShared.getPhone(getActivity()))) {
                signPhoneTv.setText(UtilsShared.getPhone(getActivity()));
            }
        } else if (mode == 1) {
            signBt2.setVisibility(View.GONE);
            signL.setVisibility(View.VISIBLE);
            signBt.setText(R.string.registered);
            signPasswordTv.setHint(R.string.input_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (mode == 3) {
            signBt2.setVisibility(View.GONE);
            signL.setVisibility(View.VISIBLE);
            signBt.setText(R.string.change_password);
            signPasswordTv.setHint(R.string.input_password);
            signForgetTv.setVisibility(View.INVISIBLE);
            signPhoneTv.setInputType(InputType.TYPE_CLASS_PHONE);
            // Change-password fills the phone from the signed-in user, so App.getUserInfo() must
            // be non-null in mode 3.
            signPhoneTv.setText(App.getUserInfo().getMobile());
        } else {
            signBt2.setVisibility(View.VISIBLE);
            signL.setVisibility(View.GONE);
            signBt.setText(R.string.sign1);
            signPasswordTv.setHint(R.string.input_password2);
            signPhoneTv.setHint(App.getAppResources().getString(R.string.other_phone));
            if (!TextUtils.isEmpty(UtilsShared.getPhone(getActivity()))) {
                signPhoneTv.setText(UtilsShared.getPhone(getActivity()));
            }
        }
    }


    /**
     * The left view's label names the current flow. Registering this fragment as its listener
     * routes its clicks into onClick.
     */
    private void setupActionBar() {
        // 设置ActionBar
        if(mode == 3){
            actionbar.addLeftTextView(R.string.change_password, R.drawable.back);
        }else if(mode == 2){
            actionbar.addLeftTextView(R.string.retrieve_password, R.drawable.back);
        }else if(mode == 1){
            actionbar.addLeftTextView(R.string.registeredbt, R.drawable.back);
        }else {
            actionbar.addLeftTextView(R.string.sign, R.drawable.back);
        }
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }

    /**
     * Single handler for every clickable view, and for the action bar's left view. The keyboard is
     * hidden before any action runs.
     */
    @Override
    @OnClick({R.id.sign_forget_tv, R.id.sign_bt, R.id.sign_coed, R.id.sign_password_bt, R.id.sign_bt2})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 隐藏键盘
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With an empty back stack this fragment is the screen's root, so the whole
                // activity closes instead of popping.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
            case R.id.sign_bt2:
                // Only the login form shows signBt2. It opens a new instance in register mode.
                if (mode == 0) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Sign.newInstance(1), true);
                }
                break;
            case R.id.sign_coed:
                if (TextUtils.isEmpty(signPhoneTv.getText().toString())) {
                    UtilsToast.show(R.string.phone_isnull);
                } else {
                    sendVerificationCode();
                }
                break;
            case R.id.sign_password_bt:
                // Toggles by comparing the button's current label with the "visible" string.
                // Switching the transformation method shows or masks the password text.
                if (App.getAppResources().getString(R.string.visible).equals(signPasswordBt.getText().toString())) {
                    signPasswordTv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    signPasswordBt.setText(R.string.hidden);
                } else {
                    signPasswordTv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    signPasswordBt.setText(R.string.visible);
                }
                break;
            case R.id.sign_bt:
                // Checks run in a fixed order: phone, then password, then length. For example,
                // "abcde" has 5 characters and is rejected, while 6 or more pass.
                if (TextUtils.isEmpty(signPhoneTv.getText().toString())) {
                    UtilsToast.show(R.string.phone_isnull);
                } else {
                    String password = signPasswordTv.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        UtilsToast.show(R.string.password_isnull);
                    } else if (password.length() < 6) {
                        UtilsToast.show(R.string.password_len);
                    } else {
                        // Every mode except 0 also needs a typed code and a token from an earlier
                        // successful code request. Login skips both checks.
                        if (mode != 0) {
                            if (TextUtils.isEmpty(signCodeTv.getText().toString())) {
                                UtilsToast.show(R.string.checknumber_isnull);
                                return;
                            }
                            if (TextUtils.isEmpty(verifyToken)) {
                                UtilsToast.show(R.string.verification_no);
                                return;
                            }
                        }
                        submitSign();
                    }
                }
                break;
            case R.id.sign_forget_tv:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Sign.newInstance(2), true);
                break;
            default:
                break;
        }
    }

    /**
     * 提交登录或注册
     */
    private void submitSign() {
        // Each UtilsUrl builder returns a map from URL to sorted parameters. The loop below posts
        // one request per entry.
        Map<String, TreeMap<String, String>> params;
        if (mode == 3) {
            params = UtilsUrl.changePasswordRequest(signPhoneTv.getText().toString(), verifyToken, App.getUserInfo().getToken(), signCodeTv.getText().toString(),
                    signPasswordTv.getText().toString());
        } else if (mode == 2) {
            params = UtilsUrl.resetPasswordRequest(signPhoneTv.getText().toString(), verifyToken, signCodeTv.getText().toString(),
                    signPasswordTv.getText().toString());
        } else if (mode == 1) {
            params = UtilsUrl.registerRequest(signPhoneTv.getText().toString(), verifyToken, signCodeTv.getText().toString(),
                    signPasswordTv.getText().toString());
        } else {
            params = UtilsUrl.loginRequest(signPhoneTv.getText().toString(), signPasswordTv.getText().toString());
        }
        for (String url : params.keySet()) {
            try {
                // The UserBean reply is parsed by postGson. The callback is built with true and
                // this; their effect lives in SimpleRequestCallback.
                HttpManager.postGson(url, params.get(url), UserBean.class, new SimpleRequestCallback(true, this) {
                    @Override
                    public void onResponse(Object response) {
                        handleUserResponse((UserBean) response);
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Logs the failure. A toast appears only when the device has no network,
                        // and any other error shows only what the base class handles.
                        Logout.log(getLogTag(), "err0r-->" + error);
                        // 无网络时提示
                        if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                            UtilsToast.show(R.string.network_failure);
                        }

                    }

                    public void handleUserResponse(UserBean response) {
                        // Runs the base response handling first, then drops the result if the
                        // fragment is no longer valid, because the rest touches views and
                        // getActivity().
                        super.onResponse(response);
                        if (isFragmentInvalid()) return;
                        Logout.log(String.valueOf(response));
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                // Registration stores the returned user data and closes the
                                // activity with result 401, the same code a login success returns.
                                if (mode == 1) {
                                    App.setUserInfo(response.getData());
                                    UtilsToast.show(R.string.sign_rs);
                                    getActivity().setResult(401);
                                    getActivity().finish();
                                } else if (mode == 2) {
                                    //找回密码成功后返回上一页
                                    UtilsToast.show(R.string.sign_cs);
                                    // A reset pops back to the previous fragment, which is usually
                                    // the login form that opened it through the forgot link.
                                    UtilsFragment.getInstance().popFragment(getActivity());
                                } else if (mode == 3) {
                                    UtilsToast.show(R.string.sign_xs);
                                    // A change clears stored login data and the in-memory user
                                    // before closing with result 402, so the user must log in
                                    // again.
                                    UtilsShared.clearLoginInfo(getActivity());
                                    App.setUserInfo(null);
                                    getActivity().setResult(402);
                                    getActivity().finish();
                                } else {
                                    App.setUserInfo(response.getData());
                                    // Only a login saves the typed password through UtilsShared.
                                    UtilsShared.savePassword(getActivity(), signPasswordTv.getText().toString());
                                    UtilsToast.show(R.string.sign_ds);
                                    getActivity().setResult(401);
                                    getActivity().finish();
                                }
                            } else {
                                // A failed status shows the server's info text when present,
                                // otherwise a flow-specific failure message.
                                if (response.getInfo() == null || "".equals(response.getInfo())) {
                                    if (mode == 1) {
                                        UtilsToast.show(R.string.sign_rr);
                                    } else if (mode == 2) {
                                        UtilsToast.show(R.string.sign_cr);
                                    } else if (mode == 3) {
                                        UtilsToast.show(R.string.sign_xr);
                                    } else {
                                        UtilsToast.show(R.string.sign_dr);
                                    }
                                } else {
                                    UtilsToast.show(response.getInfo());
                                }
                            }
                        } else {
                            // A null reply falls back to generic failures. Here modes 2 and 3
                            // share the same message.
                            if (mode == 1) {
                                UtilsToast.show(R.string.sign_rr);
                            } else if (mode == 2 || mode == 3) {
                                UtilsToast.show(R.string.sign_cr);
                            } else {
                                UtilsToast.show(R.string.sign_dr);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // The code type string depends on the mode. For any mode outside 1 to 3 it stays null when
        // passed to sendCodeRequest.
        String type = null;
        if (mode == 1) {
            type = "reg";
        } else if (mode == 2) {
            type = "getpass";
        } else if (mode == 3) {
            type = "password";
        }
        Map<String, TreeMap<String, String>> params = UtilsUrl.sendCodeRequest(signPhoneTv.getText().toString(), type);
        for (String url : params.keySet()) {
            // The response arrives as a raw String and is parsed by hand below. The returned
            // request is kept in the request field.
            request = HttpManager.post(url, params.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleSendResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.show(R.string.network_failure);
                    }
                }

                public void handleSendResponse(String response) {
                    // Logging runs before the validity check, so it still happens after the
                    // fragment is gone.
                    super.onResponse(response);
                    Logout.log(response.toString());
                    if (isFragmentInvalid()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        // getString throws when "info" is missing, and that case falls into the
                        // catch and shows send_failed.
                        String info = jsonObject.getString("info");
                        if (status == 1) {
                            // The token sits at data.token. It is stored before the countdown
                            // starts, so a later submit can use it.
                            verifyToken = jsonObject.getJSONObject("data").getString("token");
                            UtilsToast.show(R.string.send_success);
                            // Disables the code button and starts the 60-second countdown.
                            updateCodeButton(false);
                        } else if (info != null && !"".equals(info)) {
                            UtilsToast.show(info);
                        } else {
                            UtilsToast.show(R.string.send_failed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UtilsToast.show(R.string.send_failed);
                    }
                }
            });
        }
    }


    /**
     * 更新验证码按钮
     *
     * @param enabled 是否可用
     */
    private void updateCodeButton(boolean enabled) {
        // signCoed is null after unbind, so a pending tick after the view is destroyed does
        // nothing and stops rescheduling.
        if (signCoed != null) {
            signCoed.setEnabled(enabled);
            // getResources() needs an attached fragment, so the label is updated only while added.
            // Enabling still happens either way.
            if (isAdded()) {
                signCoed.setText(enabled ? getResources().getString(R.string.Mine_setmessagecoode)
                        : String.format(getResources().getString(R.string.obtain_verification_code2), countdown + ""));
            }
            // Each disabled state schedules the next tick. The enabled state ends the chain and
            // restores the 60-second start value.
            if (!enabled) {
                scheduleCountdown();
            } else {
                countdown = 60;
            }
        }
    }

    private void scheduleCountdown() {
        // Schedules one decrement a second from now. countdownTask calls back into
        // updateCodeButton, which schedules the next.
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler no longer runs countdownTask after the fragment is
        // destroyed.
        handler.removeCallbacks(countdownTask);
    }
}
