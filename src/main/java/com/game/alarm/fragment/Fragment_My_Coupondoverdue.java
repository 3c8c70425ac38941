/*
 * Shows a paged, pull-to-refresh list of coupons fetched with couponRequest flag 1. loadData
 * starts page 1 the first time the fragment is visible. loadCoupons creates the adapter on first
 * use and posts the request, and the callback replaces or appends rows, shows an empty or retry
 * state, and ends the refresh. currentPage and totalPages come from each successful response and
 * drive the footer and pull-up paging, while pull-down always reloads page 1.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.CouponBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_My_Coupondoverdue extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.listview2)
    PullToRefreshListView2 mListView;

    /**
     * Null until the first loadCoupons call. loadData, the error branch and the empty branch all
     * treat null the same as a list with no rows.
     */
    private CommonAdapter<CouponBean.DataBean.Datainfo> adapter;
    private View contentView;
    /**
     * Page number echoed by the last successful response; a pull-up requests currentPage + 1.
     */
    private int currentPage;
    /**
     * Total page count from the last successful response. While it exceeds currentPage the footer
     * keeps offering more; otherwise it shows no-more.
     */
    private int totalPages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.fragment_my_hasedoverdue, container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        ButterKnife.bind(this, contentView);
        // BOTH enables pull-down and pull-up, which arrive in the OnRefreshListener2 methods at
        // the end of this class.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(true);
        // The progress state stays up until a response or error switches the frame to content, the
        // empty state or a retry.
        mFrameView.setProgressShown(true);
        return contentView;
    }

    public static Fragment_My_Coupondoverdue newInstance() {
        return new Fragment_My_Coupondoverdue();
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    protected void loadData(boolean visible) {
        // Only the first visible call loads anything. Once the adapter exists, later visibility
        // changes leave the list as it is, and reloading goes through the pull handlers or retry
        // actions.
        if (visible && adapter == null) {
            loadCoupons(1);
        }
    }

    private void loadCoupons(final int page) {
        // The map's keys are request URLs, each paired with its parameter map. The flag 1 is the
        // only difference in the request from Fragment_My_Couponnouser, which passes 0.
        Map<String, TreeMap<String, String>> params = UtilsUrl.couponRequest(page, 1);
        for (String url : params.keySet()) {
            // cancelRequest is called before each post, and request is then overwritten with the
            // newest request.
            cancelRequest();
            if (adapter == null) {
                // Created once and kept across refreshes. A page 1 response replaces its data, and
                // later pages append to it.
                adapter = new CommonAdapter<CouponBean.DataBean.Datainfo>(getActivity(), R.layout.adapter_my_oldcoupon) {

                    @Override
                    public void convert(ViewHolder holder, CouponBean.DataBean.Datainfo datainfo) {
                        TextView tv_coupon_amount = holder.getView(R.id.tv_coupon_amount);             //券面额
                        TextView tv_coupon_name = holder.getView(R.id.tv_coupon_name);       //券名称
                        TextView tv_coupon_scope = holder.getView(R.id.tv_coupon_scope);       //适用游戏
                        TextView tv_start_time = holder.getView(R.id.tv_start_time);       //券开始时间
                        TextView tv_end_time = holder.getView(R.id.tv_end_time);       //券结束时间
                        tv_coupon_amount.setText(datainfo.getAmount());            //券面额
                        tv_coupon_name.setText(datainfo.getCoupon_name());
                        tv_coupon_scope.setText(datainfo.getGame_name());          //游戏名称
                        // lock_time "0" shows a start—end date range; any other value shows the
                        // no_time_limit text in the start field and clears the end field, which a
                        // reused row may still hold.
                        if (datainfo.getLock_time().equals("0")) {                  //设置时间
                            tv_start_time.setText(UtilsDate.formatDate(datainfo.getStart_time()) + "—");
                            tv_end_time.setText(UtilsDate.formatDate(datainfo.getEnd_time()));
                        } else {
                            tv_start_time.setText(R.string.no_time_limit);
                            tv_end_time.setText("");
                        }
                        // lock_apk_id "0" fills the conpou_game_scope template with the
                        // no_game_limit text; any other value fills it with the coupon's game
                        // name.
                        if (datainfo.getLock_apk_id().equals("0")) {                    //设置游戏名称
                            tv_coupon_scope.setText(
                                    App.getAppString(R.string.conpou_game_scope, new Object[]{
                                            getString(R.string.no_game_limit)
                                    })
                            );
                        } else {
                            tv_coupon_scope.setText(
                                    App.getAppString(R.string.conpou_game_scope, new Object[]{datainfo.getGame_name()})
                            );
                        }
                    }
                };
                // The adapter is attached only while the list view is still bound.
                if (mListView != null) {
                    mListView.setAdapter(adapter);
                }
            }
            // The callback captures page, so handleResponse knows whether to replace the rows or
            // append to them.
            request = HttpManager.postGson(url, params.get(url), CouponBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((CouponBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Returns before any view is touched when isFragmentInvalid reports true.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // With no rows, the frame gets a retry action that shows progress and reloads
                    // page 1. With rows, the footer shows an error, the list stays visible, and
                    // the footer's retry also reloads page 1 whichever page failed.
                    if (adapter == null || adapter.isEmpty()) {
                        if (mFrameView == null) {
                            return;
                        }
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadCoupons(1);
                            }
                        });
                    } else if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadCoupons(1);
                            }
                        });
                    }
                    // Ends the pull animation for both error branches, so the list does not stay
                    // stuck in the refreshing state.
                    mListView.onRefreshComplete();
                }

                public void handleResponse(CouponBean response) {
                    super.onResponse(response);
                    if (isFragmentInvalid()) {
                        return;
                    }
                    Logout.log("Fragment_My_Couponnouser:" + response.toString());
                    // Rows are taken only when status is 1 and total_pages is positive. Any other
                    // response becomes the empty state when no rows exist, or an end-of-list
                    // footer when rows are already shown.
                    if (response.getStatus() == 1 && response.getData().getTotal_pages() > 0) {
                        // Example: a page 1 response swaps in its rows, while a page 3 response
                        // adds its rows after the existing ones.
                        if (page == 1) {
                            adapter.setData(response.getData().getData());
                        } else {
                            adapter.addAll(response.getData().getData());
                        }
                        currentPage = response.getData().getPage();
                        totalPages = response.getData().getTotal_pages();
                        mFrameView.delayShowContainer(true);
                        // Example: page 2 of 5 keeps the load-more footer; page 5 of 5 switches it
                        // to no-more.
                        if (totalPages > currentPage) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    } else if (adapter == null || adapter.isEmpty()) {
                        mFrameView.setEmptyInfo(R.string.mine_no_over_coupon);
                        mFrameView.setEmptyShown(true);
                        // Tapping the empty view retries from page 1; progress is not re-shown
                        // here, unlike the error retry.
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                loadCoupons(1);
                            }
                        });
                    } else {
                        // Existing rows are kept; a failed or zero-page response on a later page
                        // only marks the end of the list.
                        mListView.setFooterShowNoMore();
                    }
                    // Runs after every branch that gets past the validity check, ending any pull
                    // in progress.
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to VdsAgent; no view in this fragment is handled here.
        VdsAgent.onClick(this, v);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound fields are cleared. contentView and adapter survive, so a rebuilt view
        // reuses the same list, which still holds its adapter and rows.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarting at page 1 makes handleResponse replace the rows instead of appending.
        loadCoupons(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up is ignored with no rows, with fewer than 10 rows, or while a refresh is running;
        // with too few rows the footer's load ends at once.
        if (adapter == null || adapter.isEmpty() || adapter.getCount() < 10) {
            mListView.onRefreshComplete();
            return;
        }
        if (mListView.isRefreshing()) {
            return;
        }
        // Example: after a response for page 2, a pull-up requests page 3.
        loadCoupons(currentPage + 1);
    }
}
