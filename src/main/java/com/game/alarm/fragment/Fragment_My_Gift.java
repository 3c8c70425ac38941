/*
 * Shows the signed-in user's gift codes in a paged pull-to-refresh list, with a copy button for
 * codes that have not expired. loadData starts the first load when the fragment is visible and no
 * adapter exists yet. loadGifts builds the request from the user token, creates the adapter on
 * first use and posts the request. Its callback fills or extends the rows and then sets the footer
 * or the empty state. Pull down reloads page 1, and pull up asks for currentPage + 1, using the
 * page numbers saved from the last good response. The root view is cached across view creations
 * and detached from any old parent before it is reused.
 */
package com.game.alarm.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyGiftBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_My_Gift extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.btn_gift_center)
    Button btnGiftCenter;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;

    /**
     * Kept through onDestroyView, so a recreated view reuses the same inflated tree and the rows
     * already loaded into it.
     */
    private View rootView;

    /**
     * Both are set only by a successful response that has rows. currentPage picks the next page
     * for pull-up, and totalPages decides whether the loading footer or the no-more footer is
     * shown.
     */
    private int currentPage, totalPages;
    /**
     * Created on the first loadGifts call and never reset in this class, so loadData starts a load
     * at most once per fragment instance.
     */
    private CommonAdapter<MyGiftBean.DataBean.MyGift> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_gift, container, false);
        }
        // A cached root can still be attached to the previous container. A view can have only one
        // parent, so it must be removed before the host adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation because onDestroyView unbinds, and the fields must point at
        // the reused views again.
        ButterKnife.bind(this, rootView);
        // BOTH enables the onPullDownToRefresh and onPullUpToRefresh callbacks below.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        fvFrame.setProgressShown(true);
        initActionBar();
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.Mine_fg_loading3, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @OnClick(R.id.btn_gift_center)
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // Back is always handed to UtilsFragment.popFragment, with no check of the back
                // stack.
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.btn_gift_center:
                // Opens Fragment_ALL_Gift on top of this screen through UtilsFragment.addFragment.
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_ALL_Gift.newInstance(false), true, null);
                break;
        }
    }

    public static Fragment_My_Gift newInstance() {
        return new Fragment_My_Gift();
    }

    @Override
    protected void loadData(boolean visible) {
        // Later loads come from the pull gestures or the retry actions, because the adapter
        // already exists after the first one.
        if (visible) {
            if (adapter == null) {
                loadGifts(1);
            }
        }
    }

    private void loadGifts(final int page) {
        // App.getUserInfo() must be non-null here because its token is read directly. Each key in
        // the map is passed to postGson along with its TreeMap of parameters.
        Map<String, TreeMap<String, String>> map = UtilsUrl.gameGiftRequest(page, App.getUserInfo().getToken());

        for (String key : map.keySet()) {

            // cancelRequest runs before every post, and the new call is then stored in request.
            cancelRequest();
            if (adapter == null) {
                // The adapter is created and attached once, so page responses only change its
                // data.
                adapter = new CommonAdapter<MyGiftBean.DataBean.MyGift>(getActivity(), R.layout.adapter_my_gift) {
                    @Override
                    public void convert(ViewHolder holder, MyGiftBean.DataBean.MyGift item) {
                        TextView tvName = holder.getView(R.id.tv_name);
                        TextView tvCode = holder.getView(R.id.tv_gift_code);
                        TextView tvOutDate = holder.getView(R.id.tv_out_date);
                        TextView tvCopy = holder.getView(R.id.tv_copy);

                        // The game name and the gift name are joined with no separator.
                        tvName.setText(item.getGame_name() + item.getName());
                        tvCode.setText(App.getAppString(R.string.gift_code_str, item.getCode()));
                        tvOutDate.setText(App.getAppString(R.string.gift_out_date_str, UtilsDate.formatDate(item.getFail_time())));
                        // The fail time is compared in seconds in bindCopyButton.
                        bindCopyButton(item.getCode(), Long.valueOf(item.getFail_time()), tvCopy);
                    }
                };

                prlvListview.setAdapter(adapter);
            }
            request = HttpManager.postGson(key, map.get(key), MyGiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftResponse((MyGiftBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Returns without touching any view once the fragment is no longer valid or
                    // has no activity.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // When rows are already listed, the failure is shown in the footer and the
                    // rows stay visible.
                    if (adapter != null && !adapter.isEmpty()) {
                        if (adapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadGifts(1);
                                }
                            });
                        }
                    } else {
                        // With nothing listed, the frame's retry action shows the progress view
                        // again and reloads page 1.
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadGifts(1);
                            }
                        });
                    }
                    // Ends the pull animation on every error path that reaches here.
                    prlvListview.onRefreshComplete();
                }

                public void handleGiftResponse(MyGiftBean bean) {
                    super.onResponse(bean);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    Logout.log("onResponse:" + bean.toString());
                    // Success needs status 1 and at least one page. Anything else, such as status
                    // 0 or zero total pages, goes to the final else branch.
                    if (bean != null && bean.getStatus() == 1 && bean.getData().getTotal_pages() > 0) {
                        if (bean.getData().getData().size() > 0) {
                            // Page 1 replaces the rows and later pages append. For example, after
                            // pages 1 and 2 are listed, a pull-down leaves only page 1's rows.
                            if (page == 1) {
                                adapter.setData(bean.getData().getData());
                            } else {
                                adapter.addAll(bean.getData().getData());
                            }
                            currentPage = bean.getData().getPage();
                            totalPages = bean.getData().getTotal_pages();
                            fvFrame.delayShowContainer(true);
                            // For example, page 2 of 3 keeps the loading footer, while page 3 of 3
                            // shows no-more.
                            if (totalPages > currentPage) {
                                prlvListview.setFooterShown(true);
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        } else {
                            // A successful page with no rows shows the gift_no empty view in the
                            // frame, even when earlier pages are listed. Tapping it reloads page
                            // 1.
                            fvFrame.setEmptyInfo(R.string.gift_no);
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadGifts(1);
                                }
                            });
                        }
                    } else {
                        // A failed or pageless response shows mine_no_get_gift only when nothing
                        // is listed. Otherwise it just marks the list as having no more pages.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyInfo(R.string.mine_no_get_gift);
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadGifts(1);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }

                    }
                    // Ends the pull animation on all response paths except the early
                    // invalid-fragment return.
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    private void bindCopyButton(final String code, long endTime, TextView tvCopy) {
        // The fail time is in seconds, so the current time is divided down from milliseconds and
        // truncated. For example, with 1000999 ms now and a fail time of 1000, the code can still
        // be copied.
        if (endTime >= System.currentTimeMillis() / 1000) {                               //还没过期
            Drawable drawable = getResources().getDrawable(R.drawable.ico_copy);
            tvCopy.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvCopy.setTextColor(getResources().getColor(R.color.c_fd6f75));
            tvCopy.setText(R.string.Mine_invitefriends5);
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Copies the code captured for this row, so a recycled row copies its current
                    // item's code.
                    UtilsApp.copyToClipboard(code, getActivity());
                }
            });
        } else {                                                                   // 已经过期
            // Expired codes get no click listener; one a recycled row kept from an earlier bind is
            // cleared.
            Drawable drawable = getResources().getDrawable(R.drawable.ico_clock);
            tvCopy.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvCopy.setText(R.string.mine_out_date);
            tvCopy.setTextColor(getResources().getColor(R.color.c_999999));
            tvCopy.setOnClickListener(null);
        }
    }


    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase base) {
        // Pulling down always restarts from page 1 and replaces the listed rows.
        loadGifts(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase base) {
        // With fewer than 10 rows, or while a refresh is running, pull up never requests another
        // page, and the footer's load is completed at once.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10 && !prlvListview.isRefreshing()) {
            // currentPage comes from the last successful response; for example, after page 2 this
            // requests page 3.
            loadGifts(currentPage + 1);
        } else {
            base.onRefreshComplete();
        }
    }
}
