/*
 * Registers a new account by phone number, password and a verification code. Tapping
 * signPasswordBt posts a code request; a successful answer stores the server's token and starts a
 * 60-second countdown on that button. The countdown is driven by handler, countdownTask,
 * updateSendButton and scheduleCountdown. Tapping btLogn checks the inputs and posts phone, token,
 * code and password, and a successful answer stores the user data in App. token and
 * countdownSeconds are state shared across these steps, so the code must be requested before
 * submitting.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户注册
 */

public class Fragment_registernewnumber extends BaseFragment {

    @Bind(R.id.tb_top_normal)
    ImageButton tbTopNormal;
    @Bind(R.id.tv_top_norma2)
    TextView tvTopNorma2;
    @Bind(R.id.et_input_phone)
    EditText etInputPhone;
    @Bind(R.id.et_password_new)
    EditText etPasswordNew;
    @Bind(R.id.et_checknumber)
    EditText etChecknumber;
    @Bind(R.id.sign_password_bt)
    TextView signPasswordBt;
    @Bind(R.id.bt_logn)
    Button btLogn;
    @Bind(R.id.tv_newnumber)
    TextView tvNewnumber;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @Bind(R.id.sign_main)
    LinearLayout signMain;
    @Bind(R.id.ll)
    LinearLayout ll;

    /**
     * Set only by a successful code response and read by submitRegistration; if registration is
     * sent before any code answer, it passes whatever token holds.
     */
    private String token;
    /**
     * Seconds left before the send button is enabled again; the countdown counts it down and
     * updateSendButton(true) puts it back to 60.
     */
    private int countdownSeconds = 60;

    /**
     * Created when the fragment is built, so it posts countdownTask on the thread that created the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * One countdown tick: it takes one from countdownSeconds and either re-enables the button or
     * shows the new count and schedules the next tick. Example: after a send, the button shows 60;
     * each second it shows 59, 58 and so on down to 1, and the next tick reaches 0, enables the
     * button and resets the count to 60.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds -= 1;
            if (countdownSeconds < 1) {
                updateSendButton(true);
            } else {
                updateSendButton(false);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_registernewnumber, null);
        ButterKnife.bind(this, v);
        tvTopNorma2.setText("注册");
        return v;
    }

    public static Fragment newInstance() {
        return new Fragment_registernewnumber();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any touch on the main layout hides the soft keyboard. Returning true consumes the touch,
        // so signMain does not pass that event on to its own click handling.
        signMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UtilsInputMethod.hideSoftInput(getActivity());
                return true;
            }
        });
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    protected void loadData(boolean visible) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop the countdown so it does not touch the unbound views
        handler.removeCallbacks(countdownTask);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.et_password_new, R.id.tv_top_norma2, R.id.et_input_phone, R.id.sign_password_bt, R.id.et_checknumber,
            R.id.ll, R.id.bt_logn, R.id.tv_newnumber, R.id.tv_forget_password})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.sign_password_bt:
                // An empty phone only shows a toast; the code request needs a number, and nothing
                // is sent for it.
                if (TextUtils.isEmpty(etInputPhone.getText().toString())) {
                    UtilsToast.show(R.string.phone_isnull);
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.et_input_phone:
                break;
            //注册
            case R.id.bt_logn:
                // Checks run in this order: phone, password, password length, then verification
                // code. The first failure shows its toast and breaks, so only one message appears
                // per tap.
                if (TextUtils.isEmpty(etInputPhone.getText().toString())) {
                    UtilsToast.show(R.string.phone_isnull);
                    break;
                }
                String password = etPasswordNew.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    UtilsToast.show(R.string.password_isnull);
                    break;
                } else if (password.length() < 6) {
                    UtilsToast.show(R.string.password_len);
                    break;
                }
                if (TextUtils.isEmpty(etChecknumber.getText().toString())) {
                    UtilsToast.show(R.string.checknumber_isnull);
                    break;
                }
                submitRegistration();
                break;
            case R.id.et_checknumber:
                break;
            case R.id.ll:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.et_password_new://密码
            case R.id.tv_top_norma2:
                break;
        }
    }

    //获取验证码
    private void requestVerifyCode() {
        // UtilsUrl builds a map from URL to its form parameters, with "reg" marking this as a
        // registration code. One POST is sent per entry, and each one's handle is stored in
        // request, so with several keys only the last stays there.
        Map<String, TreeMap<String, String>> params = UtilsUrl.sendCodeRequest(etInputPhone.getText().toString(), "reg");
        for (final String key : params.keySet()) {
            request = HttpManager.post(key, params.get(key), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleVerifyCodeResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // A Volley error shows the network toast only when the device reports no
                    // connection; other errors show nothing beyond what the parent callback does.
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.show(R.string.network_failure);
                    }
                }

                public void handleVerifyCodeResponse(String response) {
                    super.onResponse(response);
                    Logout.log(response.toString());
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        int status = json.getInt("status");
                        String message = json.getString("info");
                        // status 1 means the code was sent: data.token is stored for the
                        // registration call, and the countdown starts. Any other status shows the
                        // server's info text.
                        if (status == 1) {
                            JSONObject data = json.getJSONObject("data");
                            token = data.getString("token");
                            UtilsToast.show(R.string.send_success);
                            updateSendButton(false);
                        } else {
                            // Falls back to the generic failure string when info is null or empty.
                            if (message == null || "".equals(message)) {
                                UtilsToast.show(R.string.send_failed);
                            } else {
                                UtilsToast.show(message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, or a status 1 answer missing data or token, ends here
                        // with the send-failed toast and no countdown.
                        UtilsToast.show(R.string.send_failed);
                    }
                }
            });
        }
    }

    /**
     * With false, it disables the button, shows the remaining seconds in the format string and
     * schedules the next tick. With true, it enables the button, restores its label and resets the
     * count to 60 without scheduling.
     */
    private void updateSendButton(Boolean isEnable) {
        signPasswordBt.setEnabled(isEnable);
        // getResources needs an attached fragment, so the label changes only while the fragment is
        // added.
        if (isAdded()) {
            signPasswordBt.setText(isEnable ? getResources().getString(R.string.Mine_setmessagecoode) :
                    String.format(getResources().getString(R.string.obtain_verification_code2), "" + countdownSeconds));
        }
        if (!isEnable) {
            scheduleCountdown();
        } else {
            countdownSeconds = 60;
        }
    }

    private void scheduleCountdown() {
        // Posts a single tick one second from now, in place of any tick still pending (a second
        // code answer), so one countdown runs. countdownTask then posts the following one
        // through updateSendButton.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }


    private void submitRegistration() {
        // Sends the current field values together with the token kept from the code response, one
        // POST per URL in the map.
        Map<String, TreeMap<String, String>> params = UtilsUrl.registerRequest(etInputPhone.getText().toString(), token, etChecknumber.getText().toString(), etPasswordNew.getText().toString());
        for (final String key : params.keySet()) {
            // request keeps the last call's handle, the same way as in requestVerifyCode.
            request = HttpManager.post(key, params.get(key), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleRegistrationResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                        UtilsToast.show(R.string.network_failure);
                    }
                }

                public void handleRegistrationResponse(String response) {
                    super.onResponse(response);
                    Logout.log(response.toString());
                    UserBean userbean = UtilsJson.fromJson(response.toString(), UserBean.class);
                    // A null bean, for example from an unparsable response, is ignored without a
                    // message. Status 1 stores the returned data as the current user. Any other
                    // status shows info, or the generic failure text when info is empty.
                    if (userbean != null) {
                        if (userbean.getStatus() == 1) {
                            App.setUserInfo(userbean.getData());
                            UtilsToast.show(R.string.sign_rs);
                        } else {
                            if (userbean.getInfo() == null || "".equals(userbean.getInfo())) {
                                UtilsToast.show(R.string.sign_rr);
                            } else {
                                UtilsToast.show(userbean.getInfo());
                            }
                        }
                    }
                }
            });
        }
    }

}
