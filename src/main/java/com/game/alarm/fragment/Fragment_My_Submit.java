/*
 * Lists the user's submitted support questions page by page in a pull-to-refresh list and opens
 * the detail fragment for a tapped row. loadData and the pull gestures call loadPage, which
 * creates the adapter on first use and posts the request for one page. On success the callback
 * fills the adapter, records currentPage and totalPages and sets the footer state. Failures and
 * empty results fall back to retry hooks, the list footer or the empty view of the
 * LoadingFrameView, chosen by whether rows are already listed.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyQuestionBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 我的提交问题
 */

public class Fragment_My_Submit extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {


    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;

    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;


    /**
     * Null until the first loadPage call creates it; loadData checks this to load only once, and
     * the error and empty branches treat null like an empty list.
     */
    private CommonAdapter<MyQuestionBean.DataBean.Question> adapter;

    /**
     * Both come from the latest successful response; currentPage is the page the server reports,
     * which the next pull-up increments.
     */
    private int totalPages;
    private int currentPage;
    private View rootView;

    public static Fragment_My_Submit newInstance() {
        return new Fragment_My_Submit();
    }

    /**
     * When true, the next setUserVisibleHint call reloads page 1 once and resets the flag.
     */
    boolean needLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Inflated against the container without attaching to it, so the root's layout
            // attributes apply while the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.fragment_my_submit, container, false);
        }
        // A reused view still attached to a previous container is detached first, since adding a
        // view that already has a parent throws.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        fvFrame.setProgressShown(true);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);
        return rootView;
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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    protected void loadData(boolean visible) {
        // The adapter check makes the list load only the first time; later visible calls keep the
        // rows already shown.
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (needLoad) {
            loadPage(1);
            needLoad = false;
        }
    }

    private void loadPage(final int page) {
        // One POST per URL in the map; cancelRequest before each keeps only the newest in request.
        Map<String, TreeMap<String, String>> map = UtilsUrl.myQuestionRequest(page, App.getUserInfo().getToken());
        for (String url : map.keySet()) {
            cancelRequest();

            // The adapter is created and attached before the request, so the callbacks always find
            // one to fill.
            if (adapter == null) {
                adapter = new CommonAdapter<MyQuestionBean.DataBean.Question>(getActivity(), R.layout.service_item_my_submit) {
                    @Override
                    public void convert(ViewHolder holder, MyQuestionBean.DataBean.Question item) {
                        TextView tvName = holder.getView(R.id.tv_title);
                        TextView tvStatus = holder.getView(R.id.tv_status);
                        TextView tvDate = holder.getView(R.id.tv_date);

                        tvName.setText(item.getContent().trim());

                        // Status 1 shows the handled label; any other number shows the unhandled
                        // one.
                        int status = Integer.valueOf(item.getStatus());
                        if (status == 1) {
                            tvStatus.setText(getString(R.string.service_already_handle));
                            tvStatus.setTextColor(getResources().getColor(R.color.c_ff9d00));
                        }else{
                            tvStatus.setText(getString(R.string.service_no_handle));
                            tvStatus.setTextColor(getResources().getColor(R.color.c_fd6f75));
                        }

                        tvDate.setText(UtilsDate.formatDate(item.getCreate_time()));
                    }
                };
                prlvListview.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, map.get(url), MyQuestionBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((MyQuestionBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {

                        // With no rows shown, the frame gets a retry that reloads page 1; with
                        // rows shown, only the footer reports the error, leaving the loaded rows
                        // in place.
                        if ((adapter == null || adapter.isEmpty())) {
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadPage(1);
                                }
                            });
                        } else {
                            if (adapter.getCount() > 0) {
                                prlvListview.setFooterErrotShown();
                            } else {
                                fvFrame.setContainerShown(true);
                                prlvListview.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPage(1);
                                    }
                                });
                            }
                        }
                        // Ends the pull indicator whichever branch ran.
                        prlvListview.onRefreshComplete();
                    }
                }

                public void handleResponse(MyQuestionBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (!isFragmentInvalid()) {

                        // A response counts only when its status is 1 and it reports at least one
                        // page; total_pages 0 goes to the empty handling.
                        if (response.getStatus() == 1
                                && response.getData().getTotal_pages() > 0) {
                            // Page 1 replaces the rows, which is how pull-down refresh discards
                            // old data; later pages are appended.
                            if (page == 1) {
                                adapter.setData(response.getData().getData());
                            } else {
                                adapter.addAll(response.getData().getData());
                            }
                            currentPage = response.getData().getPage();
                            totalPages = response.getData().getTotal_pages();

                            if(fvFrame!=null) {
                                fvFrame.delayShowContainer(true);
                            }

                            // For example, totalPages 3 and currentPage 2 keep the loading footer;
                            // at currentPage 3 the footer shows there is no more.
                            if (totalPages > currentPage) {
                                prlvListview.setFooterShown(true);
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        } else {
                            // The empty view, with a tap to reload page 1, appears only when no
                            // rows exist; otherwise the rows stay and the footer shows no more, as
                            // with a page-2 response carrying total_pages 0.
                            boolean isShowEmptyView = adapter == null || adapter.isEmpty();
                            if (isShowEmptyView) {
                                fvFrame.setEmptyInfo(R.string.service_no_submit);
                                fvFrame.setEmptyShown(true);
                                fvFrame.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        loadPage(1);
                                    }
                                });
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        }

                        prlvListview.onRefreshComplete();
                    }
                }
            });

        }
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // the footer row follows the items; positions are offset by one header row
        if (position == adapter.getCount() + 1) {
            return;
        }
        MyQuestionBean.DataBean.Question item = adapter.getItem(position - 1);
        // The question id is handed to the detail fragment, which fetches the full question
        // itself.
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Qustion_Detail.newInstance(item.getId()), true, null);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always refetches page 1, replacing the current rows on success.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        boolean isEmpty = (adapter == null || adapter.isEmpty());
        // A list with fewer than 10 rows never requests another page, and no request starts while
        // a refresh is running. When no load runs, the footer's load is completed at once.
        if ((!isEmpty) && (adapter.getCount() >= 10)
                && !(prlvListview.isRefreshing())) {
            // For example, currentPage 2 requests page 3.
            loadPage(currentPage + 1);
        } else if (!prlvListview.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
    }
}
