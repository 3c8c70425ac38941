/*
 * Shows the user's charge records page by page in a pull-to-refresh list, and lets a context-menu
 * item remove one record. loadData fetches page 1 the first time the fragment is visible.
 * Pull-down reloads page 1 and pull-up requests currentPage + 1; a page-1 response replaces the
 * adapter's rows and any later page appends to them. currentPage and totalPages come from each
 * successful response and drive the footer state and the backfill after a delete. The root view
 * and adapter survive onDestroyView, so onCreateView reuses them while LoadingFrameView switches
 * between progress, empty, retry and content.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.game.alarm.beans.PayRecordBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an OnRefreshListener2 it receives pull-down and pull-up separately, in onPullDownToRefresh
 * and onPullUpToRefresh.
 */
public class Fragment_Charge_Detail extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * Set from the last successful list response; both stay 0 until one arrives.
     */
    private int totalPages, currentPage;
    /**
     * Kept across view destruction so a recreated view reuses the same inflated tree.
     */
    private View rootView;
    /**
     * Created by the first loadPage call and never reset, so a non-null adapter means the first
     * load has already started.
     */
    private CommonAdapter<PayRecordBean.DataBean.PayRecord> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charge_detail, container, false);
        }
        // A cached root can still be attached to its old container, and a view may have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding on every call refreshes the fields that onDestroyView cleared through unbind.
        ButterKnife.bind(this, rootView);

        initActionBar();

        // Registers the inner list so a long press on a row opens the menu built in
        // onCreateContextMenu.
        registerForContextMenu(prlvListview.getRefreshableView());

        // The progress view stays up until the first page response or error replaces it. A
        // recreated view keeps the cached rows and the frame's state, as no load runs for it.
        if (adapter == null) {
            fvFrame.setProgressShown(true);
        }
        prlvListview.setFooterShown(true);
        // BOTH turns on pull-down and pull-up, which reach this fragment through the listener set
        // on the next line.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);

        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.charge_detail, R.drawable.ico_back);
        // The back item's click reaches onClick under the id actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound views are released; rootView and adapter remain for the next
        // onCreateView.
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

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    public static Fragment_Charge_Detail newInstance() {
        return new Fragment_Charge_Detail();
    }

    @Override
    protected void loadData(boolean visible) {
        // Only the first visible call starts a load. Once the adapter exists, coming back into
        // view keeps the current rows and page.
        if (visible && adapter == null) {
            loadPage(1);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds a single item, id 1 in group 0; picking it leads to deleteRecord.
        menu.add(0, 1, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView
                .AdapterContextMenuInfo) item.getMenuInfo();
        // The row id is used as the index into adapter.getItems(), and -1 is treated as no row.
        int position = (int) info.id;
        Logout.log(getLogTag(), "context item seleted postion=" + position);

        if (-1 == position) {
            return false;
        } else {
            // Passes the index as well as the record id so the success handler can remove that row
            // locally without reloading.
            deleteRecord(adapter.getItems().get(position).getId(), position);
        }

        return super.onContextItemSelected(item);
    }

    private void deleteRecord(String recordId, final int position) {

        // UtilsUrl maps each URL to its sorted parameters. Every entry is posted, with
        // cancelRequest called first and the shared request field overwritten by the new call.
        Map<String, TreeMap<String, String>> map = UtilsUrl.hideBalanceRequest(App.getUserInfo().getToken(),
                recordId);

        for (String url : map.keySet()) {
            cancelRequest();

            request = HttpManager.post(url, map.get(url), new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleDeleteResponse((String) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }

                // Parses status and info by hand. Only status 1 removes the row, shows info as a
                // toast and may backfill or show the empty state; any other status leaves the list
                // unchanged, and a parse failure is only printed.
                public void handleDeleteResponse(String response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    // Skipped when isFragmentInvalid reports true, so a late reply does not touch
                    // the views.
                    if (!isFragmentInvalid()) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            String info = object.getString("info");

                            if (status == 1) {

                                UtilsToast.show(info);
                                adapter.getItems().remove(position);
                                adapter.notifyDataSetChanged();

                                // Backfills after a delete. With 10 rows on page 1 of 3, one
                                // delete leaves 9 < 10; the server's page 1 now holds the next
                                // record, so page 1 is fetched again and replaces the list. This is
                                // skipped while a refresh is running.
                                if (totalPages > 1 && adapter.getItems().size() < 10 && currentPage < totalPages) {
                                    if (null != prlvListview && !prlvListview.isRefreshing()) {
                                        loadPage(1);
                                    }
                                }

                                // Removing the last row switches the frame to the no-record
                                // message.
                                if (adapter.isEmpty()) {
                                    fvFrame.setEmptyInfo(R.string
                                            .charge_no_record);
                                    fvFrame.setEmptyShown(true);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * page 1 is the refresh path and any higher page appends. The callback captures page, so the
     * response knows which of the two to do.
     */
    private void loadPage(final int page) {

        Map<String, TreeMap<String, String>> map = UtilsUrl.balanceRequest
                (App.getUserInfo().getToken(), page);

        for (String url : map.keySet()) {
            cancelRequest();

            // Created and attached before the first request is sent, so every later call reuses it
            // and its rows.
            if (adapter == null) {
                adapter = new CommonAdapter<PayRecordBean.DataBean.PayRecord>(
                        getActivity(), R.layout.adapter_charge_detail) {
                    @Override
                    public void convert(final ViewHolder holder, PayRecordBean.DataBean
                            .PayRecord payRecord) {
                        TextView tvTime = holder.getView(R.id.tv_time);
                        TextView tvChargeAmount = holder.getView(R.id.tv_charge_amount);

                        // Each row shows the record's create time formatted by UtilsDate and its
                        // amount inserted into the charge_amount string.
                        tvTime.setText(UtilsDate.formatDate(payRecord.getCreate_time()));
                        tvChargeAmount.setText(App.getAppString(R.string.charge_amount,
                                payRecord.getAmount()));
                    }
                };
                prlvListview.setAdapter(adapter);
            }

            request = HttpManager.postGson(url, map.get(url), PayRecordBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((PayRecordBean) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // If rows are already shown, the footer shows its error state and the
                            // rows stay. With no rows, the frame gets a retry action that shows
                            // progress again and reloads page 1.
                            super.onErrorResponse(error);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            if (adapter != null && !adapter.isEmpty()) {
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
                            } else {
                                // fvFrame is null once unbind has run.
                                if (fvFrame == null) {
                                    return;
                                }
                                fvFrame.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        fvFrame.setProgressShown(true);
                                        loadPage(1);
                                    }
                                });

                            }
                            // Ends the pull animation in every path that did not return early.
                            prlvListview.onRefreshComplete();
                        }

                        public void handleResponse(PayRecordBean response) {
                            super.onResponse(response);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            Logout.log("onResponse:" + response.toString());
                            if (isFragmentInvalid()) {
                                return;
                            }

                            // A reply counts as data only with status 1 and total_pages above 0.
                            // Anything else goes to the empty or no-more branch below.
                            if (response.getStatus() == 1 && response.getData().getTotal_pages() >
                                    0) {
                                // For example, the first load and pull-down both ask for page 1
                                // and replace the rows, while pull-up's page 3 is appended after
                                // pages 1 and 2.
                                if (page == 1) {
                                    //刷新
                                    adapter.setData(response.getData().getData());
                                } else {
                                    //加载更多
                                    adapter.addAll(response.getData().getData());

                                }
                                // The server's page number replaces the requested one. After page
                                // 2 of 3 the footer can still load more; after page 3 of 3 it
                                // shows no more.
                                currentPage = response.getData().getPage();
                                totalPages = response.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);
                                if (totalPages > currentPage) {
                                    prlvListview.setFooterShown(true);
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }

                            } else {
                                // With no rows, the frame shows the no-record message and a tap
                                // reloads page 1. With rows, a failed or empty page only marks the
                                // end of the list.
                                if (adapter == null || adapter.isEmpty()) {
                                    fvFrame.setEmptyInfo(R.string
                                            .charge_no_record);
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
                    });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Always refetches page 1, and on success it replaces the rows, so deletions and new
        // records both show up.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads the next page only when at least 10 rows are shown and no refresh is
        // already running. Fewer rows never trigger a request, so the footer's load ends at once.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10) {
            if (!prlvListview.isRefreshing()) {
                // For example, after page 2 of 5 with 20 rows shown, pull-up requests page 3 and
                // appends it.
                loadPage(currentPage + 1);
            }
        } else {
            prlvListview.onRefreshComplete();
        }
    }
}
