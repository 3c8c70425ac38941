/*
 * Shows the signed-in user's score records page by page in a pull-to-refresh list inside a loading
 * frame. loadData starts page 1 the first time the fragment is visible with no adapter; pulling
 * down reloads page 1 and pulling up asks for currentPage + 1. Each load builds the request from
 * the user token and page, creates the adapter on first use and posts the request. The callback
 * fills or extends the adapter, updates currentPage and totalPages, and switches the frame and
 * list footer between progress, content, empty, error and no-more states. rootView and adapter
 * outlive the view's destruction, so returning to the screen shows the rows already loaded.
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
import com.game.alarm.beans.ScoreBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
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

public class Fragment_Score_Detail extends BaseFragment implements PullToRefreshBase.OnRefreshListener2
{
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Inflated once and reused by later onCreateView calls; it is detached from any previous
     * parent before being returned, since a view can have only one parent.
     */
    private View rootView;
    private CommonAdapter<ScoreBean.DataBean.Score> adapter;
    /**
     * Page numbers as last reported by the server; pull-up requests currentPage + 1, and
     * totalPages decides whether the footer offers more.
     */
    private int currentPage;
    private int totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charge_detail, container,
                    false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every view creation because onDestroyView unbinds, which nulls the bound
        // fields even though rootView still holds the views.
        ButterKnife.bind(this, rootView);
        initActionBar();
        // The progress state is shown until the first load answers. A reused view that already
        // holds data keeps it, as no load runs for it.
        if (adapter == null) {
            fvFrame.setProgressShown(true);
        }

        prlvListview.setFooterShown(true);
        // BOTH enables both pull directions; this listener receives them as onPullDownToRefresh
        // and onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.score_detail, R.drawable.ico_back);
        // This fragment is the left view's listener, and onClick pops the fragment when that view
        // is tapped.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    public static Fragment_Score_Detail newInstance() {
        return new Fragment_Score_Detail();
    }

    @Override
    protected void loadData(boolean visible) {
        // A later visibility change with the adapter already built loads nothing, so the earlier
        // rows stay until the user pulls down.
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    /**
     * Loads the given page of score records; page 1 replaces the list, later pages append to it.
     */
    private void loadPage(final int page) {
        Map<String,TreeMap<String, String>> params = UtilsUrl.getScoreDetailParams(App.getUserInfo()
                .getToken(), page);
        // The map is keyed by request URL; cancelRequest runs before each post, whose handle is
        // stored in the shared request field.
        for (String key : params.keySet()) {
            cancelRequest();
            // The adapter is made and attached to the list only once; later loads reuse it and
            // only change its data.
            if (adapter == null) {
                adapter = new CommonAdapter<ScoreBean.DataBean.Score>(getActivity(),
                        R.layout.adapter_score_detail) {

                    @Override
                    public void convert(ViewHolder holder, ScoreBean.DataBean.Score score) {
                        TextView tvMsg = holder.getView(R.id.tv_msg);
                        TextView tvTime = holder
                                .getView(R.id.tv_time);
                        TextView tvPoint = holder
                                .getView(R.id.tv_point);
                        tvMsg.setText(score.getMsg());
                        tvTime.setText(UtilsDate.formatDate(score.getDateline()));
                        tvPoint.setText(score.getPoint());
                    }
                };
                prlvListview.setAdapter(adapter);
            }
            request = HttpManager.postGson(key, params.get(key), ScoreBean.class,
                    new SimpleRequestCallback(){

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((ScoreBean) response);
                        }

                        public void handleResponse(ScoreBean rsp) {
                            super.onResponse(rsp);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            Logout.log("onResponse:" + rsp.toString());
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // A status of 1 with total_pages 0 is handled like a failure, so an
                            // account with no records lands in the empty state.
                            if (rsp.getStatus() == 1
                                    && rsp.getData().getTotal_pages() > 0) {// 成功
                                // The requested page, captured by the callback, decides between
                                // replacing and appending; currentPage is then taken from the
                                // answer.
                                if (page == 1) {
                                    adapter.setData(rsp.getData().getData());
                                } else {
                                    adapter.addAll(rsp.getData().getData());
                                }
                                currentPage = rsp.getData().getPage();
                                totalPages = rsp.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);
                                // For example, total_pages 3 with page 2 keeps the loading footer
                                // for a further pull-up, while page 3 of 3 shows no more.
                                if (totalPages > currentPage) {// 下一页
                                    prlvListview.setFooterShown(true);
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }
                            } else {// 失败
                                // With rows already listed, a failed or empty answer only marks
                                // the end of the list; with none, the empty state appears and
                                // tapping it reloads page 1.
                                if (adapter != null && !adapter.isEmpty()) {
                                    prlvListview.setFooterShowNoMore();
                                } else {
                                    fvFrame.setEmptyInfo(R.string.score_no_record);
                                    fvFrame.setEmptyShown(true);
                                    fvFrame.setEmptyListener(new View.OnClickListener() {

                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            loadPage(1);
                                        }
                                    });
                                }
                            }
                            // Ends the pull indicator whichever branch ran, except when the
                            // fragment became invalid and returned early.
                            prlvListview.onRefreshComplete();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // A network error with rows shown keeps them visible and shows the
                            // footer error, whose retry reloads page 1 and so replaces the list.
                            if (adapter != null && !adapter.isEmpty()) {
                                if (adapter.getCount() > 0) {
                                    prlvListview.setFooterErrotShown();
                                    fvFrame.setContainerShown(true);
                                    prlvListview
                                            .setFooterTryListener(new Runnable() {

                                                @Override
                                                public void run() {
                                                    loadPage(1);
                                                }
                                            });
                                }
                            } else {
                                if (fvFrame==null) {
                                    return;
                                }
                                // With no rows, the frame's retry action shows progress again
                                // before reloading page 1.
                                fvFrame.setRepeatRunnable(new Runnable() {

                                    @Override
                                    public void run() {
                                        fvFrame.setProgressShown(true);
                                        loadPage(1);
                                    }
                                });
                            }
                            prlvListview.onRefreshComplete();
                        }
                    });
        }
    }

    @Override
    public void onNavigate(int code, Bundle params) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // Pulling down always restarts from page 1, so setData replaces any appended pages.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only ends the footer's load with fewer than 10 rows. For example, with 7 rows
        // from page 1, no page 2 is requested.
        if (adapter == null || adapter.isEmpty() || adapter.getCount() < 10) {
            prlvListview.onRefreshComplete();
            return;
        }
        // currentPage comes from the last successful answer, so after a failed load the same next
        // page is asked for again.
        if (!prlvListview.isRefreshing()) {
            loadPage(currentPage + 1);
        }

    }

}
