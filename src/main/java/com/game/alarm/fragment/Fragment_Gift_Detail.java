/*
 * Shows one gift for a game, loads its detail from the server and lets a logged-in user claim a
 * code. onCreateView inflates and caches the layout, binds the views and shows a progress state.
 * Once visible, loadData posts the detail request, and its callback fills the views, stores the
 * result in giftDetail and sets up the claim button through updateGiftButton. A click on that
 * button either calls receiveGift, which posts the claim and updates the local count and the
 * button, or shows the already stored code in a dialog. The callbacks stop when isFragmentInvalid
 * reports true, and the view fields are null between onDestroyView and the next bind.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GiftDetailBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.dialog.GiftGetDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Gift_Detail extends BaseFragment {
    /**
     * Sets no arguments, so the caller must supply a Bundle with an "id" entry before the fragment
     * loads, because loadGiftDetail reads it from getArguments().
     */
    public static Fragment_Gift_Detail newInstance() {
        return new Fragment_Gift_Detail();
    }

    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.pd_remian)
    ProgressBar pdRemian;
    @Bind(R.id.tv_remain)
    TextView tvRemain;
    @Bind(R.id.gift_get)
    Button giftGet;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_use_intro)
    TextView tvUseIntro;
    @Bind(R.id.tv_out_date)
    TextView tvOutDate;
    private View rootView;

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused each time the view is recreated, so its content
        // survives for as long as the fragment instance lives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_gift_detail, null);
        }
        // A cached root may still be attached to the container of a previous view. It is detached
        // here because a view that already has a parent cannot be added to another one.
        ViewGroup viewParent = (ViewGroup) rootView.getParent();
        if (viewParent != null) {
            viewParent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // The progress state stays until the detail callback shows either the content or the empty
        // view.
        fvFrame.setProgressShown(true);
        initActionBar();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so request callbacks that arrive after this rely on
        // isFragmentInvalid or the icon null check to avoid touching them.
        ButterKnife.unbind(this);
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(getString(R.string.game_back), R.drawable.ico_back);
        // The fragment itself handles the left view's click in onClick(View) below.
        actionbar.setLeftViewListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Only the action bar's back view is handled; it removes this fragment from the
            // activity through UtilsFragment.
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    /**
     * Null until the first successful detail response. updateGiftButton skips all its work while
     * this is null, and the claim listener reads it at click time, so changes made by receiveGift
     * are seen by later clicks.
     */
    GiftDetailBean.GiftDetail giftDetail;

    private void loadGiftDetail() {
        // getArguments() must be non-null and hold the gift id under "id". The map key is the URL
        // and its value the parameters, and each entry gets its own post.
        Map<String, TreeMap<String, String>> params = UtilsUrl.getGiftDetailParams(getArguments().getString("id"), App.getUserInfo().getToken());
        for (String url : params.keySet()) {
            cancelRequest();
            HttpManager.postGson(url, params.get(url), GiftDetailBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftDetail((GiftDetailBean) response);
                }

                public void handleGiftDetail(GiftDetailBean response) {
                    super.onResponse(response);
                    // The callback may arrive after the fragment was detached or its view
                    // destroyed; nothing further runs in that case.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Status 1 means success. Any other status shows the empty view with a
                    // tap-to-retry listener.
                    if (response.getStatus() == 1) {
                        giftDetail = response.getData();
                        // The detail is kept even when the views are already unbound, but nothing
                        // is drawn in that case.
                        if (icon == null) {
                            return;
                        }
                        actionbar.setLeftViewText(giftDetail.getGame().getName());
                        ImageLoaderHelper.getInstance().displayImage(icon, giftDetail.getGame().getCover());
                        tvName.setText(giftDetail.getName());
                        // total and num arrive as strings and are parsed here, so a non-numeric
                        // value throws NumberFormatException. The same percent drives the progress
                        // bar, the remaining text and the button state.
                        int percent = UtilsFormat.remainPercent(Integer.valueOf(giftDetail.getTotal()), Integer.valueOf(giftDetail.getNum()));
                        pdRemian.setProgress(percent);
                        tvRemain.setText(String.format(getString(R.string.gift_remain), percent + "%"));
                        tvContent.setText(giftDetail.getGift());
                        tvUseIntro.setText(giftDetail.getContent());
                        tvOutDate.setText(UtilsDate.formatDate(giftDetail.getPublish_time()) + "—" + UtilsDate.formatDate(giftDetail.getFail_time()));
                        // receiveGift later reads this tag back, cast to String, as the gift id
                        // for the claim request.
                        giftGet.setTag(response.getData().getId());
                        updateGiftButton(percent, giftGet);
                        // Switches the frame from the progress state to the filled content.
                        fvFrame.delayShowContainer(true);
                    } else {
                        fvFrame.setEmptyShown(true);
                        fvFrame.setEmptyListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Retries the same request with the same arguments.
                                loadGiftDetail();
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // On a network error the frame keeps a retry action, which shows the progress
                    // state again and repeats the whole load.
                    fvFrame.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fvFrame.setProgressShown(true);
                            loadGiftDetail();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // Loading runs only when the fragment is reported visible; a call with false does nothing.
        if (visible)
            loadGiftDetail();
    }

    /**
     * Picks the label and clickability from giftDetail and percent, then installs the click
     * handler. For example, get "1" gives the see label whatever the percent. get "0" with percent
     * 0 gives the over label and an unclickable button, and get "0" with percent 40 gives the get
     * label.
     */
    private void updateGiftButton(int percent, final Button button) {
        if (giftDetail != null) {
            // get is parsed from a string; a value of 1 means this user already holds a code.
            if (Integer.valueOf(giftDetail.getGet()) == 1) {
                button.setText(R.string.gift_see);
                button.setClickable(true);
            } else if (percent <= 0) {// 礼包100%使用完了
                button.setClickable(false);
                button.setText(R.string.gift_over);
            } else {
                button.setClickable(true);
                button.setText(R.string.gift_get);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // When App.checkLogin reports no login, only a sign-in toast is shown.
                    if (App.checkLogin(getActivity(), true)) {
                        // An unclaimed gift is requested only while the button is clickable, which
                        // also blocks repeat taps while receiveGift has a request in flight.
                        if (Integer.valueOf(giftDetail.getGet()) == 0 && v.isClickable())
                            receiveGift((Button) v);
                        else if (Integer.valueOf(giftDetail.getGet()) != 0) {
                            // An already claimed gift needs no request. The dialog is built from
                            // the code and content stored in giftDetail, with the already-got
                            // message as its info.
                            GiftGetBean bean = new GiftGetBean();
                            GiftGetBean.DataBean data = new GiftGetBean.DataBean();
                            data.setCode(giftDetail.getCode());
                            data.setContent(giftDetail.getContent());
                            bean.setData(data);
                            bean.setInfo(getString(R.string.gift_having_get));
                            GiftGetDialog dialog = new GiftGetDialog(getActivity(), bean, giftDetail.getGame());
                            // The dialog is built before this check but is shown only while the
                            // fragment is still valid.
                            if (!isFragmentInvalid())
                                dialog.show();
                        }
                    } else {
                        UtilsToast.show(R.string.get_require_sign);
                    }
                }
            });
            // setOnClickListener makes the button clickable again; a gift with none left stays
            // unclickable.
            button.setClickable(Integer.valueOf(giftDetail.getGet()) == 1 || percent > 0);
        }
    }

    private void receiveGift(final Button button) {
        Map<String, TreeMap<String, String>> params = UtilsUrl.giftCodeRequest(App.getUserInfo().getToken(), (String) button.getTag());
        // The button stays disabled until the response or the error arrives, so a second tap
        // cannot start a second claim. The callbacks re-enable it unless the fragment is no longer
        // valid.
        button.setClickable(false);
        for (String url : params.keySet()) {
            HttpManager.postGson(url, params.get(url), GiftGetBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftGet((GiftGetBean) response);
                }

                public void handleGiftGet(GiftGetBean response) {
                    super.onResponse(response);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    button.setClickable(true);
                    if (response.getStatus() == 1) {
                        // Updates the local copy so that later clicks on the button show the code
                        // dialog instead of claiming again.
                        giftDetail.setGet("1");
                        button.setText(R.string.gift_see);
                        Logout.log(getLogTag(), " 领取礼包" + response.getData());
                        giftDetail.setCode(response.getData().getCode());
                        // The remaining count is decremented locally instead of reloaded; for
                        // example, num "12" becomes "11". The percent is then recomputed from the
                        // new count for the label and the bar.
                        giftDetail.setNum(String.valueOf(Integer.valueOf(giftDetail.getNum()) - 1));
                        int percent = UtilsFormat.remainPercent(Integer.valueOf(giftDetail.getTotal()), Integer.valueOf(giftDetail.getNum()));
                        tvRemain.setText(String.format(getString(R.string.gift_remain), percent + "%"));
                        pdRemian.setProgress(percent);
                        new GiftGetDialog(getActivity(), response, giftDetail.getGame()).show();
                        // Unless the response's own get flag is 1, the claim is reported to
                        // analytics with the gift id and name. Fragment_Home is then notified
                        // twice: once with code 22 and a bundle holding this gift's id and new
                        // count, and once with code 17 and no bundle.
                        if (Integer.valueOf(response.getData().getGet()) != 1) {
                            HashMap<String, String> gift_get = new HashMap<>();
                            gift_get.put("gift_id", response.getData().getId());
                            gift_get.put("gift_name", response.getData().getName());
                            MobclickAgent.onEvent(getActivity(), "get_per_gift", gift_get);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", giftDetail.getId());
                            bundle.putString("num", giftDetail.getNum());
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 22, bundle);
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 17, null);
                        }
                    } else {
                        // A non-success status only shows the server's info message; the button is
                        // already clickable again and keeps its previous label.
                        UtilsToast.show(response.getInfo());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid())
                        return;
                    // After a network error the button becomes tappable again so the user can
                    // retry the claim.
                    button.setClickable(true);
                }
            });
        }
    }

    /**
     * Bound to gift_get but empty. Once updateGiftButton runs, its own listener replaces the one
     * that calls this method.
     */
    @OnClick(R.id.gift_get)
    public void onClick() {

    }

}
