/*
 * Runs a recharge screen. The user picks one of five preset amounts or types one, picks one of
 * four pay methods and presses pay. submitOrder reads the amount back from the digits of the pay
 * button's label and builds an OrderInfo. Pay method 3 opens a web page; the others post an order
 * to the server, and on success they pass the returned ids to startWechatPay, startAlipay or
 * startUnionPay. Each of those signs its own request, asks the server for a payment token and
 * starts a payment SDK. Results come back through onActivityResult or MyHandler, and onPaySuccess
 * adds the order amount to the cached balance and shows a completion panel.
 */
package com.game.alarm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.OrderInfo;
import com.game.alarm.beans.PayActivityRecommendBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.Constant;
import com.game.alarm.pay.DataInterface;
import com.game.alarm.pay.NetBase;
import com.game.alarm.pay.NormalThread;
import com.game.alarm.pay.PayResult;
import com.game.alarm.pay.Rsa;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.utils.MD5;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Charge extends BaseFragment implements TextWatcher {
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    /**
     * Copied from etUid's text in submitOrder and sent as the uid parameter in the order and sign
     * requests, so those requests use the value read at the latest pay press.
     */
    String uid;
    @Bind(R.id.bt_amount_0)
    TextView btAmount0;
    @Bind(R.id.bt_amount_1)
    TextView btAmount1;
    @Bind(R.id.bt_amount_2)
    TextView btAmount2;
    @Bind(R.id.bt_amount_3)
    TextView btAmount3;
    @Bind(R.id.bt_amount_4)
    TextView btAmount4;
    @Bind(R.id.bt_pay)
    Button btPay;
    @Bind(R.id.et_amount)
    EditText etAmount;
    @Bind(R.id.et_uid)
    TextView etUid;
    @Bind(R.id.iv_acty)
    ImageView ivActy;
    @Bind(R.id.iv_pay_0)
    ImageView ivPay0;
    @Bind(R.id.iv_pay_1)
    ImageView ivPay1;
    @Bind(R.id.iv_pay_2)
    ImageView ivPay2;
    @Bind(R.id.iv_pay_3)
    ImageView ivPay3;
    @Bind(R.id.iv_pay_alipay)
    TextView ivPayAlipay;
    @Bind(R.id.iv_pay_rengong)
    TextView ivPayRengong;
    @Bind(R.id.iv_pay_uniopay)
    TextView ivPayUniopay;
    @Bind(R.id.iv_pay_weixin)
    TextView ivPayWeixin;
    @Bind(R.id.iv_sel_0)
    ImageView ivSel0;
    @Bind(R.id.iv_sel_1)
    ImageView ivSel1;
    @Bind(R.id.iv_sel_2)
    ImageView ivSel2;
    @Bind(R.id.iv_sel_3)
    ImageView ivSel3;
    @Bind(R.id.iv_sel_4)
    ImageView ivSel4;
    /**
     * Replaced on every valid pay press. createOrder's callback stores the server order id on it,
     * and onPaySuccess reads its pay amount, so a success callback must come after submitOrder has
     * set it.
     */
    private OrderInfo order;
    private ProgressDialog progressDialog;
    @Bind(R.id.ll_pay_sc)
    LinearLayout llPaySc;
    /**
     * Index i is the mark for bt_amount_i, whose tag is i, and for amounts[i]; onClick keeps only
     * the mark at amountIndex visible.
     */
    private ImageView[] amountMarks;
    /**
     * Index i matches the tag of a pay-method view: weixin 0, alipay 1, uniopay 2, rengong 3.
     * onClick keeps only the mark at payTypeIndex visible.
     */
    private ImageView[] payTypeMarks;
    @Bind(R.id.pay_main)
    ScrollView payMain;
    @Bind(R.id.tv_acty)
    TextView tvActy;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Preset amounts indexed by amountIndex; a preset tap copies one into the pay button label,
     * and submitOrder reads the amount from that label.
     */
    private String[] amounts = {"100", "200", "500", "1000", "2000"};
    /**
     * Ranges over 0 to 3. submitOrder sends 3 to openManualPay, so the switch in createOrder only
     * has to handle 0 to 2.
     */
    private int payTypeIndex = 0;
    /**
     * Handler's no-argument constructor attaches to the Looper of the thread that builds the
     * fragment, so the PayTask thread posts its result here and MyHandler handles it on that
     * thread.
     */
    private MyHandler handler;
    /**
     * Formatted with two decimals into the usef request parameter, for example 0.0 becomes "0.00".
     */
    private double balanceUsed = 0.0D;
    private int amountIndex = 0;
    private String amountText = "";
    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
     */
    private View rootView;

    public Fragment_Charge() {
        this.handler = new MyHandler();
    }

    public static Fragment_Charge newInstance() {
        return new Fragment_Charge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null)
            this.rootView = inflater.inflate(R.layout.fragment_charge, container, false);
        // A View can have only one parent, so the cached root is detached from its old container
        // before being returned for a new one; otherwise adding it would throw.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null)
            parent.removeView(this.rootView);
        // Bind runs on every onCreateView because onDestroyView unbinds and nulls all the view
        // fields.
        ButterKnife.bind(this, this.rootView);
        initActionBar();
        initPayViews();
        return this.rootView;
    }


    public void hideKeyboard() {
        // Focus is cleared before hiding the soft input, so the field stops holding keyboard focus
        // once the keyboard is gone.
        this.etAmount.clearFocus();
        UtilsInputMethod.hideSoftInput(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logout.log(getLogTag(), "-----" + requestCode);
        // The pay button is re-enabled for every returning activity result, whatever the request
        // code. The null check covers a result that arrives after the views were unbound.
        if (this.btPay != null)
            this.btPay.setClickable(true);
        // Request code 10 reads the pay_result extra. "success" in any case runs onPaySuccess,
        // "fail" shows a failure toast, and any other value only logs an empty message.
        if (requestCode == 10) {
            if (data != null) {
                String resultMsg = "";
                String jsonMsg = data.getExtras().getString("pay_result");
                Logout.log(getLogTag(), "银联的结果:" + jsonMsg);
                if (jsonMsg != null) {
                    if (jsonMsg.equalsIgnoreCase("success")) {
                        resultMsg = "充值成功";
                        UtilsToast.show("充值成功");
                        onPaySuccess();
                    } else if (jsonMsg.equalsIgnoreCase("fail")) {
                        resultMsg = "充值失败";
                        UtilsToast.show("充值失败");
                    }
                    Logout.log(getLogTag(), resultMsg);
                }
            }
        } else if (requestCode == 1) {
            Logout.log(getLogTag(), "微信支付的响应：" + data);
            if (data != null) {
                String payResultCode = data.getExtras().getString("resultCode");
                Logout.log(getLogTag(), "微信的结果:" + payResultCode);
                if (!TextUtils.isEmpty(payResultCode) && payResultCode.equalsIgnoreCase("success")) {
                    UtilsToast.show("支付成功");
                    Logout.log(getLogTag(), "支付成功");
                    onPaySuccess();
                } else {
                    UtilsToast.show("未支付");
                    Logout.log(getLogTag(), "未支付");
                }
            }
        }

    }

    private void onPaySuccess() {
        if (this.payMain != null)
            this.payMain.setVisibility(View.GONE);
        if (getActivity() == null) {
            Logout.log(getLogTag(), "acty=null");
        } else {
            // The hosting activity gets result code 301 so that whatever started it can tell a
            // recharge succeeded.
            getActivity().setResult(301);
        }
        Logout.log(getLogTag(), "订单金额:" + this.order.getPayAmount());
        Logout.log(getLogTag(), "用户余额:" + App.getUserInfo().getBalance());
        // Both values are strings parsed with Double.parseDouble, so a non-numeric balance throws.
        // For example, a balance of "12.50" plus a pay amount of "100.00" gives 112.5, which is
        // stored as "112.50".
        double finalYue = Double.parseDouble(App.getUserInfo().getBalance()) + Double.parseDouble(this.order.getPayAmount());
        Logout.log(getLogTag(), "当前yue:" + finalYue);
        App.getUserInfo().setBalance((new DecimalFormat("0.00")).format(finalYue));
        if (this.tvBalance != null) {
            Logout.log(getLogTag(), "刷新视图1");
            this.tvBalance.setText(App.getAppString(R.string.fmoney_balance, new Object[]{App.getUserInfo().getBalance()}));
        } else {
            Logout.log(getLogTag(), "视图1为null");
        }
        // submitOrder formats the pay amount with "0.00", so for "100.00" dotIndex is 3 and the
        // completion text below gets "100", the whole-number part.
        int dotIndex = this.order.getPayAmount().indexOf(".");
        if (this.llPaySc != null && this.actionbar != null) {
            this.llPaySc.setVisibility(View.VISIBLE);
            this.actionbar.getLeftView().setVisibility(View.GONE);
            this.actionbar.setTitleText(R.string.pay_ok);
            this.actionbar.setTitleViewVisibility(false);
            this.actionbar.getRightTextView().setText(R.string.pay_complete);
            // The right action bar item now reads as complete. onClick sees llPaySc shown and
            // finishes the activity instead of opening the charge detail.
            this.actionbar.setRightTextListener(this);
            TextView tv = (TextView) this.llPaySc.findViewById(R.id.tv_complete);
            if (tv != null)
                tv.setText(getString(R.string.pay_result, new Object[]{this.order.getPayAmount().substring(0, dotIndex)}));
        }

    }

    private void initActionBar() {
        // Both action bar items report to this fragment's onClick, which tells them apart by the
        // ids actionbar_left_view_click and actionbar_right_text_click.
        this.actionbar.addLeftTextView(R.string.pay, R.drawable.back);
        this.actionbar.setTitleViewVisibility(true);
        this.actionbar.addRightTextView(R.string.charge_detail);
        this.actionbar.setLeftViewListener(this);
        this.actionbar.setRightTextListener(this);
    }

    private void initPayViews() {
        // Everything below runs only when checkLogin returns true. Otherwise no tags are set and
        // amountMarks and payTypeMarks stay null, and onClick indexes into those arrays.
        if (App.checkLogin(getActivity(), true)) {
            // Shows the mobile number, or the username when the mobile number is empty;
            // submitOrder later sends this text as uid.
            this.etUid.setText(TextUtils.isEmpty(App.getUserInfo().getMobile()) ? App.getUserInfo().getUsername() : App.getUserInfo().getMobile());
            this.tvBalance.setText(App.getAppString(R.string.fmoney_balance, new Object[]{App.getUserInfo().getBalance()}));
            // The tags carry each view's index, so onClick can use one branch for all amount
            // buttons and one for all pay methods.
            this.btAmount0.setTag(Integer.valueOf(0));
            this.btAmount1.setTag(Integer.valueOf(1));
            this.btAmount2.setTag(Integer.valueOf(2));
            this.btAmount3.setTag(Integer.valueOf(3));
            this.btAmount4.setTag(Integer.valueOf(4));
            this.ivPayWeixin.setTag(Integer.valueOf(0));
            this.ivPayAlipay.setTag(Integer.valueOf(1));
            this.ivPayUniopay.setTag(Integer.valueOf(2));
            this.ivPayRengong.setTag(Integer.valueOf(3));
            this.amountMarks = new ImageView[]{this.ivSel0, this.ivSel1, this.ivSel2, this.ivSel3, this.ivSel4};
            this.payTypeMarks = new ImageView[]{this.ivPay0, this.ivPay1, this.ivPay2, this.ivPay3};
            this.payTypeMarks[this.payTypeIndex].setVisibility(View.VISIBLE);
            this.amountMarks[this.amountIndex].setVisibility(View.VISIBLE);
            // The label of the pay button is the only store of the chosen amount. submitOrder
            // keeps only the digits of this text, so anything that changes the label changes what
            // is charged.
            this.btPay.setText(App.getAppString(R.string.amount, new Object[]{this.amounts[this.amountIndex]}));
            this.etAmount.addTextChangedListener(this);
            this.etAmount.setSelected(false);
            // A tap on the amount field goes to onClick's et_amount branch, which clears the
            // preset mark.
            this.etAmount.setOnClickListener(this);
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setMessage(getString(R.string.pd_msg));
            this.etAmount.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    // Only Enter is consumed, by returning true, and it closes the keyboard; every
                    // other key returns false so the field still handles it. onKey gets both the
                    // down and the up event.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        Fragment_Charge.this.hideKeyboard();
                        flag = true;
                    }
                    return flag;
                }
            });
            this.etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus without a tap, for example by keyboard navigation, still runs
                    // the et_amount branch of onClick through performClick.
                    if (hasFocus)
                        Fragment_Charge.this.etAmount.performClick();
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why the callbacks test isFragmentInvalid or
        // null before touching views.
        ButterKnife.unbind(this);
        // A dialog still showing when the view goes away would leak its window, so it is dismissed
        // here.
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {
    }

    @Override
    protected void loadData(boolean visible) {
        // The activity banner is fetched only when the fragment becomes visible, and again on each
        // later visible call.
        if (visible)
            loadActivityInfo();
    }

    private void loadActivityInfo() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.getPayActivityRequest();
        // The map goes from URL to its request parameters. Each pass cancels the previous request
        // before storing the new one in request, so with several entries only the last stays
        // active.
        for (final String url : map.keySet()) {
            cancelRequest();
            this.request = HttpManager.postGson(url, map.get(url), PayActivityRecommendBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    // Volley hands over the parsed object, which is cast to the
                    // PayActivityRecommendBean class requested above.
                    handleActivity((PayActivityRecommendBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError e) {
                    super.onErrorResponse(e);
                    if (Fragment_Charge.this.isFragmentInvalid()) {
                    }
                }

                public void handleActivity(PayActivityRecommendBean payActivityRecommendBean) {
                    super.onResponse(payActivityRecommendBean);
                    // The banner is filled only if the fragment is still valid and status is 1;
                    // any other status leaves the image and text as they were.
                    if (!Fragment_Charge.this.isFragmentInvalid() && payActivityRecommendBean.getStatus() == 1) {
                        PayActivityRecommendBean.DataBean.PayActivityBean payActivityBean = payActivityRecommendBean.getData().getPay_activity();
                        ImageLoaderHelper.getInstance().displayImage(Fragment_Charge.this.ivActy, payActivityBean.getCover());
                        Fragment_Charge.this.tvActy.setText(payActivityBean.getDescription());
                        // The URL is captured as a final local, so a tap opens the page from this
                        // response even if a later response changes the banner.
                        final String url = payActivityBean.getUrl();
                        Fragment_Charge.this.ivActy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                UtilsFragment.getInstance().addFragment(Fragment_Charge.this.getActivity(), FragmentWeb.newInstance(url, ""), true);
                            }
                        });
                    }

                }
            });
        }

    }

    @Override
    @OnClick({R.id.bt_amount_0, R.id.bt_amount_1, R.id.bt_amount_2, R.id.bt_amount_3, R.id.bt_amount_4, R.id.bt_pay, R.id.iv_pay_weixin, R.id.iv_pay_alipay, R.id.iv_pay_uniopay, R.id.iv_pay_rengong})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click except one on the amount field closes the keyboard, so picking a preset or
        // pressing pay dismisses it.
        if (v.getId() != R.id.et_amount)
            hideKeyboard();
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                getActivity().finish();
                return;
            case R.id.actionbar_right_text_click:
                // After a payment succeeds, llPaySc is visible and the right item means complete,
                // so it finishes the activity; before that it opens the charge detail list.
                if (this.llPaySc.isShown())
                    getActivity().finish();
                else
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Charge_Detail.newInstance(), true, null);
                return;
            case R.id.et_amount:
                this.etAmount.setSelected(true);
                // amountIndex is left unchanged, so a later preset tap can hide the right mark;
                // only its visibility is cleared here.
                this.amountMarks[this.amountIndex].setVisibility(View.INVISIBLE);
                String inputAmount = this.etAmount.getText().toString();
                // An empty field shows 0 in the label, which submitOrder then rejects with the
                // least_amount toast.
                if (TextUtils.isEmpty(inputAmount))
                    inputAmount = "0";
                this.btPay.setText(App.getAppString(R.string.amount, new Object[]{inputAmount}));
                return;
            case R.id.iv_pay_weixin:
            case R.id.iv_pay_alipay:
            case R.id.iv_pay_uniopay:
            case R.id.iv_pay_rengong:
                this.payTypeMarks[this.payTypeIndex].setVisibility(View.INVISIBLE);
                // The tag set in initPayViews is the new index, and the old mark is hidden first,
                // so exactly one pay-method mark stays visible.
                this.payTypeIndex = (Integer) v.getTag();
                this.payTypeMarks[this.payTypeIndex].setVisibility(View.VISIBLE);
                return;
            case R.id.bt_pay:
                submitOrder();
                return;
            case R.id.bt_amount_0:
            case R.id.bt_amount_1:
            case R.id.bt_amount_2:
            case R.id.bt_amount_3:
            case R.id.bt_amount_4:
            // All preset buttons share this branch with any id not listed above. For example,
            // tapping bt_amount_2 reads tag 2, shows ivSel2 and sets the label from amounts[2],
            // which is "500". The typed text in etAmount is not cleared.
            default:
                this.amountMarks[this.amountIndex].setVisibility(View.INVISIBLE);
                this.etAmount.setSelected(false);
                this.amountIndex = (Integer) v.getTag();
                this.amountMarks[this.amountIndex].setVisibility(View.VISIBLE);
                String amount = this.amounts[this.amountIndex];
                this.btPay.setText(App.getAppString(R.string.amount, new Object[]{amount}));
                return;
        }
    }

    private void submitOrder() {
        // Every character that is not a digit is removed, so a label showing 500 gives "500". A
        // decimal point is removed too, not kept.
        String amount = this.btPay.getText().toString().replaceAll("[^0-9]", "");
        this.uid = this.etUid.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            UtilsToast.show(R.string.least_amount);
        } else {
            double amountValue = Double.parseDouble(amount);
            // Zero is refused with the same toast as an empty amount; a typed 0 is already cleared
            // by onTextChanged.
            if (amountValue <= 0.0D) {
                UtilsToast.show(R.string.least_amount);
            } else {
                String orderId = UtilsApp.createOrderId(App.getUserInfo().getUid());
                // The pay amount is stored with two decimals, so "500" becomes "500.00".
                // onPaySuccess and the WeChat request read it back in that form.
                this.order = new OrderInfo(orderId, (new DecimalFormat("0.00")).format(amountValue), App.getAppString(R.string.fmoney_nums, new Object[]{amount}), App.getAppString(R.string.fmoney_nums, new Object[]{amount}));
                // Manual pay opens a web page and sends no order to the server; the other three
                // methods first create a server order.
                if (this.payTypeIndex == 3)
                    openManualPay();
                else
                    createOrder(this.order);
            }
        }

    }

    /**
     * Posts the signed order to order/create. onResult shows a non-cancelable progress dialog and
     * disables btPay. onValue or onError makes the dialog cancelable, dismisses it and decides
     * whether btPay is enabled again.
     */
    private void createOrder(OrderInfo order) {
        String url = DataInterface.buildUrl("anfan/order/create");
        NetBase payCallback = new NetBase() {
            @Override
            public void onValue(String url, String result) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    Fragment_Charge.this.progressDialog.setCancelable(true);
                    Fragment_Charge.this.progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int statusCode = jsonObject.getInt(Constant.KEY_CODE);
                        String msg = jsonObject.getString(Constant.KEY_MSG);
                        Logout.log(Fragment_Charge.this.getLogTag(), result);
                        // Status 34 means the msg field holds a nested JSON object. Its
                        // anfeng_order_id becomes the order's generated id, which the start
                        // methods send as sn, and its ucid is passed on. btPay stays disabled
                        // until that method's callback enables it.
                        if (statusCode == 34) {
                            jsonObject = new JSONObject(msg);
                            Fragment_Charge.this.order.setGenerateOrderId(jsonObject.getString("anfeng_order_id"));
                            switch (Fragment_Charge.this.payTypeIndex) {
                                case 0:
                                    Fragment_Charge.this.startWechatPay(jsonObject.getString("ucid"));
                                    break;
                                case 1:
                                    Fragment_Charge.this.startAlipay(jsonObject.getString("ucid"));
                                    break;
                                case 2:
                                    Fragment_Charge.this.startUnionPay(jsonObject.getString("ucid"));
                            }
                        } else if (statusCode == 51) {
                            Fragment_Charge.this.btPay.setClickable(true);
                            UtilsToast.show(msg);
                        } else {
                            UtilsToast.show(msg);
                            Fragment_Charge.this.btPay.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Fragment_Charge.this.btPay.setClickable(true);
                    }

                }
            }

            @Override
            public void onResult(String url) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    Fragment_Charge.this.progressDialog.setCancelable(false);
                    // progressDialog is declared as a ProgressDialog, so this test is true only
                    // when the field is null; a non-null dialog is shown through
                    // VdsAgent.showDialog.
                    boolean progressHasBeanShow = !(Fragment_Charge.this.progressDialog instanceof ProgressDialog);
                    if (progressHasBeanShow)
                        Fragment_Charge.this.progressDialog.show();
                    else
                        VdsAgent.showDialog(Fragment_Charge.this.progressDialog);
                    Fragment_Charge.this.btPay.setClickable(false);
                }
            }

            @Override
            public void onError(String url, int statuscode, String error) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    Fragment_Charge.this.progressDialog.setCancelable(true);
                    Fragment_Charge.this.progressDialog.dismiss();
                    Fragment_Charge.this.btPay.setClickable(true);
                }
            }
        };
        // DataInterface builds and signs the order parameters from the order, the uid typed on
        // screen and the uid of the logged-in user.
        Map params = DataInterface.buildSignedParams(order, this.uid, App.getUserInfo().getUid());

        (new NormalThread()).startRequest(getActivity(), url, payCallback, params);
    }

    private void openManualPay() {
        // Opens payCustomUrl in a FragmentWeb titled with rengong_pay; no order id or amount is
        // passed to the page.
        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(UtilsUrl.payCustomUrl, this.getString(R.string.rengong_pay)), true, null);
    }

    private void startUnionPay(String ucid) {
        Map<String, String> valuePairs = new HashMap();
        valuePairs.put("vid", "2");
        valuePairs.put("sn", this.order.getGenerateOrderId());
        valuePairs.put("uid", this.uid);
        // The TreeMap copies the pairs and sorts them by key, giving "sn=...&uid=...&vid=2". The
        // copy is made before sign, usef and ucid are added, so those three are sent but not
        // signed.
        TreeMap signOrder = new TreeMap(valuePairs);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : (Set<String>) signOrder.keySet()) {
            stringBuilder.append(key + "=" + ((String) signOrder.get(key)) + "&");
        }
        // Each pair is written with a trailing ampersand, so the last character is removed to end
        // the string cleanly.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String waitForSign = stringBuilder.toString();
        String privkey = "YOUR_RSA_PRIVATE_KEY";
        String sign = Rsa.sign(waitForSign, privkey);
        String url = DataInterface.buildUrl("unionpay/sign");
        NetBase payCallback = new NetBase() {
            @Override
            public void onValue(String url, String result) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int statusCode = jsonObject.getInt(Constant.KEY_CODE);
                        String msg = jsonObject.getString(Constant.KEY_MSG);
                        // Status 40 means msg is the transaction number handed to
                        // UPPayAssistEx.startPayByJAR with server mode "00". btPay is enabled
                        // again whether or not the launch throws.
                        if (statusCode == 40) {
                            try {
                                String tn = msg;
                                String serverMode = "00";
                                UPPayAssistEx.startPayByJAR(Fragment_Charge.this.getActivity(), PayActivity.class, null, null, tn, serverMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment_Charge.this.btPay.setClickable(true);
                        } else {
                            Fragment_Charge.this.btPay.setClickable(true);
                            UtilsToast.show(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Fragment_Charge.this.btPay.setClickable(true);
                    }
                }
            }

            @Override
            public void onResult(String url) {
            }

            @Override
            public void onError(String url, int statuscode, String error) {
                if (!Fragment_Charge.this.isFragmentInvalid())
                    Fragment_Charge.this.btPay.setClickable(true);
            }
        };
        valuePairs.put("sign", sign);
        valuePairs.put("usef", (new DecimalFormat("0.00")).format(this.balanceUsed));
        valuePairs.put("ucid", ucid);

        (new NormalThread()).startRequest(getActivity(), url, payCallback, valuePairs);
    }

    private void startAlipay(String ucid) {
        Map<String, String> valuePairs = new HashMap();
        valuePairs.put("vid", "2");
        valuePairs.put("sn", this.order.getGenerateOrderId());
        valuePairs.put("uid", this.uid);
        // The signed string is built the same way as for union pay: sorted keys sn, uid and vid,
        // joined by ampersands, with sign, usef and ucid added only after signing.
        TreeMap signOrder = new TreeMap(valuePairs);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : (Set<String>) signOrder.keySet()) {
            stringBuilder.append(key + "=" + ((String) signOrder.get(key)) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String waitForSign = stringBuilder.toString();
        String privkey = "YOUR_RSA_PRIVATE_KEY";
        String sign = Rsa.sign(waitForSign, privkey);
        String url = DataInterface.buildUrl("alipay/sign");
        NetBase payCallback = (new NetBase() {
            @Override
            public void onValue(String url, String result) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int statusCode = jsonObject.getInt(Constant.KEY_CODE);
                        final String msg = jsonObject.getString(Constant.KEY_MSG);
                        // Status 22 means msg is the order string passed to PayTask.pay.
                        if (statusCode == 22) {
                            // the Alipay SDK call blocks, so it runs off the main thread
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PayTask payTask = new PayTask(Fragment_Charge.this.getActivity());
                                        String result = payTask.pay(msg);
                                        // The result goes back as message what 1 with the result
                                        // string under data, which MyHandler.handleMessage reads.
                                        // If pay throws, no message is sent and only the stack
                                        // trace is printed.
                                        Message message = Fragment_Charge.this.handler.obtainMessage();
                                        message.what = 1;
                                        Bundle b = new Bundle();
                                        b.putString("data", result);
                                        message.setData(b);
                                        Fragment_Charge.this.handler.sendMessage(message);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            // The pay button is enabled again as soon as the thread starts, not
                            // when the payment finishes; MyHandler sets it again later.
                            Fragment_Charge.this.btPay.setClickable(true);
                        } else {
                            Fragment_Charge.this.btPay.setClickable(true);
                            UtilsToast.show(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Fragment_Charge.this.btPay.setClickable(true);
                    }
                }
            }

            @Override
            public void onResult(String url) {
            }

            @Override
            public void onError(String url, int statuscode, String error) {
                if (!Fragment_Charge.this.isFragmentInvalid())
                    Fragment_Charge.this.btPay.setClickable(true);
            }
        });
        valuePairs.put("sign", sign);
        valuePairs.put("usef", (new DecimalFormat("0.00")).format(this.balanceUsed));
        valuePairs.put("ucid", ucid);

        (new NormalThread()).startRequest(getActivity(), url, payCallback, valuePairs);
    }

    private void startWechatPay(String ucid) {
        Map<String, String> valuePairs = new HashMap();
        valuePairs.put("vid", "2");
        valuePairs.put("sn", this.order.getGenerateOrderId());
        valuePairs.put("ucid", ucid);
        valuePairs.put("usef", (new DecimalFormat("0.00")).format(this.balanceUsed));
        valuePairs.put("uid", this.uid);
        // All five keys are present when the TreeMap sorts them. Without ucid, the string reads
        // "sn=...&uid=...&usef=0.00&vid=2".
        TreeMap signOrder = new TreeMap(valuePairs);
        StringBuilder stringBuilder = new StringBuilder();
        // ucid is sent but not part of the signed string
        for (String key : (Set<String>) signOrder.keySet()) {
            if (!"ucid".equals(key))
                stringBuilder.append(key + "=" + ((String) signOrder.get(key)) + "&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String waitForSign = stringBuilder.toString();
        Logout.log("fa", stringBuilder);
        String privkey = "YOUR_RSA_PRIVATE_KEY";
        String sign = Rsa.sign(waitForSign, privkey);
        String url = DataInterface.buildUrl("wft/wxsign");
        NetBase payCallback = (new NetBase() {
            @Override
            public void onValue(String url, String result) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    Fragment_Charge.this.progressDialog.dismiss();
                    Logout.log(Fragment_Charge.this.getLogTag(), "res::" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int statusCode = jsonObject.getInt(Constant.KEY_CODE);
                        String msg = jsonObject.getString(Constant.KEY_MSG);
                        // Status 0 means a token is present. The money value is the pay amount
                        // times 100, so "500.00" becomes 50000.0. Each call also gets a fresh
                        // outTradeNo from generateNonce.
                        if (statusCode == 0) {
                            String tokenId = jsonObject.getString("msg");
                            RequestMsg requestMsg = new RequestMsg();
                            requestMsg.setMoney(Double.parseDouble(Fragment_Charge.this.order.getPayAmount()) * 100.0D);
                            requestMsg.setTokenId(tokenId);
                            requestMsg.setOutTradeNo(Fragment_Charge.this.generateNonce());
                            requestMsg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(Fragment_Charge.this.getActivity(), requestMsg);
                            Fragment_Charge.this.btPay.setClickable(true);
                        } else {
                            Fragment_Charge.this.btPay.setClickable(true);
                            UtilsToast.show(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Fragment_Charge.this.btPay.setClickable(true);
                    }
                }
            }

            @Override
            public void onResult(String url) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    boolean progressHasBeanShow = !(Fragment_Charge.this.progressDialog instanceof ProgressDialog);
                    if (progressHasBeanShow)
                        Fragment_Charge.this.progressDialog.show();
                    else
                        VdsAgent.showDialog(Fragment_Charge.this.progressDialog);
                    // Unlike createOrder, this onResult shows the dialog and keeps btPay
                    // clickable.
                    Fragment_Charge.this.btPay.setClickable(true);
                }
            }

            @Override
            public void onError(String url, int statuscode, String error) {
                if (!Fragment_Charge.this.isFragmentInvalid()) {
                    Fragment_Charge.this.btPay.setClickable(true);
                    Fragment_Charge.this.progressDialog.dismiss();
                }
            }
        });
        valuePairs.put("sign", sign);

        (new NormalThread()).startRequest(getActivity(), url, payCallback, valuePairs);
    }

    private String generateNonce() {
        // Sixteen bytes from SecureRandom are digested by MD5.getMessageDigest, so every call
        // gives a new value to use as the trade number.
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        String mh5 = MD5.getMessageDigest(randomBytes);
        return mh5;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logout.log(getLogTag(), "f" + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the edit starts at position 0 and the whole text parses to zero, for example "0" or
        // "00", the field is cleared, so an amount cannot begin with 0. That clear fires this
        // method again with empty text, which takes the else branch, and then afterTextChanged
        // sets the label to 0.
        if (start == 0 && !TextUtils.isEmpty(s) && Integer.valueOf(s.toString()) == 0) {
            Logout.log(getLogTag(), "输入的是:" + s);
            this.etAmount.getText().clear();
        } else {
            Logout.log(getLogTag(), start + "start");
            Logout.log(getLogTag(), before + "before");
            Logout.log(getLogTag(), count + "count");
            Logout.log(getLogTag(), "onKey：" + this.amountIndex);
            // Otherwise the label is set straight from the typed text, so the label is where
            // submitOrder finds a typed amount.
            this.btPay.setText(App.getAppString(R.string.amount, new Object[]{s}));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field shows 0 on the pay button, because the else branch above would leave
        // the amount empty in the label.
        if (TextUtils.isEmpty(s))
            this.btPay.setText(App.getAppString(R.string.amount, new Object[]{"0"}));
    }

    @SuppressLint({"HandlerLeak"})
    private class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.getData().getString("data");
            switch (msg.what) {
                case 1:
                    // The null check covers a result that arrives after onDestroyView has unbound
                    // the views.
                    if (Fragment_Charge.this.btPay != null)
                        Fragment_Charge.this.btPay.setClickable(true);
                    PayResult payResult = new PayResult(data);
                    String status = payResult.getResultStatus();
                    // Only a status of "9000" runs onPaySuccess and only "8000" shows the
                    // confirming toast; any other or empty status shows nothing, and only the pay
                    // button is enabled again.
                    if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "9000"))
                        Fragment_Charge.this.onPaySuccess();
                    else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "8000"))
                        UtilsToast.show("充值结果确认中");
                    break;
                default:
                    break;
            }
        }
    }
}
