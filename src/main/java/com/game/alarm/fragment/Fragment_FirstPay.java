/*
 * Shows a paged, pull-to-refresh list of games for the first-pay screen, loads each page over HTTP
 * and opens a game's detail screen on tap. onCreateView binds the views and wires up the list.
 * loadData starts page 1 the first time the fragment becomes visible; pull-down reloads page 1 and
 * pull-up asks for currentPage + 1. Each of these and each retry action calls loadPage, whose
 * callbacks replace or extend dataList, update currentPage and totalPages, and switch the frame
 * between progress, content, empty and retry states. Of the download callbacks, only onError does
 * anything: it shows the error message as a toast.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.FirstPayAdapter;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_FirstPay extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    private FirstPayAdapter adapter;
    private View rootView;
    private List<GameNewList> dataList;
    /**
     * Page number the server reported in the last applied response; pull-up and the footer retry
     * both ask for the page after it.
     */
    private int currentPage;
    /**
     * Total page count from the last applied response, compared with currentPage to choose which
     * footer to show.
     */
    private int totalPages;

    public Fragment_FirstPay() {
        dataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view recreations, so the layout is inflated only the first time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_firstpay, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding and listener setup run on every call because onDestroyView unbinds the fields
        // and unregisters from EventBus each time the view is torn down.
        ButterKnife.bind(this, rootView);
        EventBus.register(this);
        setupActionBar();
        // Mode BOTH enables both gestures, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);

        return rootView;
    }

    private void setupActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView("抢首充券", R.drawable.ico_back);
        // Passing this routes back-arrow clicks to onClick, where the actionbar_left_view_click id
        // pops this fragment.
        actionbar.setLeftViewListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    public static Fragment_FirstPay newInstance() {
        return new Fragment_FirstPay();
    }

    @Override
    protected void loadData(boolean visible) {
        // The first loadPage creates the adapter, so a null adapter means no load has started yet;
        // later visibility changes do not reload.
        if (visible && null == adapter) {
            loadPage(1);
        }
    }

    public void loadPage(final int page) {

        // The request helper returns a map from URL to its parameters, and each entry is posted in
        // turn.
        final Map<String, TreeMap<String, String>> map = UtilsUrl.firstPayListRequest(getActivity(), page);
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            // cancelRequest runs before each new post, and the new request is then stored in the
            // request field shared with the base class.
            cancelRequest();
            // The adapter is created lazily on the first load and wraps dataList as it is at that
            // moment.
            if (adapter == null) {
                Logout.log(getLogTag(), "1");
                adapter = new FirstPayAdapter(getActivity(), dataList);
                mListView.setAdapter(adapter);
            }
            //进入请求页面
            request = HttpManager.postGson(key, map.get(key), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((GameNewListBean) response);
                }

                public void handleResponse(GameNewListBean response) {

                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // A page is applied only when status is 1 and the server reports at least one
                    // page; any other response goes to the empty or no-more branch below.
                    if (response.getStatus() == 1 && response.getData().getTotal_pages() > 0) {
                        if (response.getData().getTotal_pages() > 0) {
                            // Page 1 replaces the list and later pages append to it; setItems then
                            // hands the resulting list to the adapter.
                            if (page == 1) {
                                dataList.clear();
                                dataList = response.getData().getData();
                            } else {
                                dataList.addAll(response.getData().getData());
                            }
                            adapter.setItems(dataList);
                            currentPage = response.getData().getPage();
                            totalPages = response.getData().getTotal_pages();
                            mFrameView.delayShowContainer(true);
                            // Example: page 2 of 3 keeps the loading footer so that pull-up can
                            // fetch page 3, while page 3 of 3 shows the no-more footer.
                            if (totalPages > currentPage) {
                                mListView.setFooterShown(true);
                            } else {
                                mListView.setFooterShowNoMore();
                            }
                        } else {
                            mFrameView.setEmptyInfo(R.string.game_no_more);
                            mFrameView.setEmptyShown(true);
                        }
                    } else {
                        // If nothing is loaded yet, the frame shows an empty message whose click
                        // retries page 1; if items are already listed, the list simply ends with
                        // the no-more footer.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.game_no_more);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadPage(1);
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }

                    // Ends the refresh animation on every path that passes the validity check.
                    mListView.onRefreshComplete();
                }

                /**
                 * Callback method that an error has been occurred.
                 */
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A response can arrive after the fragment's view is gone, so the callback
                    // stops here before touching any view.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // With an empty list, the frame's retry action shows progress and restarts
                    // from page 1. With items already shown, the footer shows an error and its
                    // retry asks again for currentPage + 1.
                    if (adapter == null || adapter.isEmpty()) {
                        if (mFrameView == null) {
                            return;
                        }
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadPage(1);
                            }
                        });

                    } else if (adapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                        mFrameView.setContainerShown(true);

                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(currentPage + 1);
                            }
                        });
                    }
                    mListView.onRefreshComplete();
                }
            });
        }

    }

    @Override
    public void onNavigate(int code, Bundle extras) {

    }

    /**
     * Unbinding nulls the bound view fields, and unregistering balances the EventBus registration
     * done in every onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing when the list is empty, holds fewer than 10 items, or a refresh is
        // already running; for example, with 8 items listed the gesture is ignored.
        if (null == refreshView || null == adapter
                || adapter.isEmpty() || adapter.getCount() < 10 || mListView.isRefreshing()) {
            return;
        }
        loadPage(currentPage + 1);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // List rows are offset by one from adapter indexes. With 20 items, positions 1 to 20 map
        // to items 0 to 19 through position - 1, and position 21, the loading footer, is skipped.
        if (position != adapter.getCount() + 1) {//跳过列表底部的加载项
            GameNewList info = adapter.getItemAt(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("game_id", info.getId());
            Logout.log(getLogTag(), info.getId());
            // The detail screen receives the game id plus a serializable bean that toDataBean
            // converts from the item.
            bundle.putSerializable("infoBean", toDataBean((AppBeasBean) info));
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
        }
    }

    @Override
    public void onStateChanged(DownloadInfo info) {

    }

    @Override
    public void onFinished(DownloadInfo info) {

    }

    /**
     * Only download errors that carry a message produce feedback here.
     */
    @Override
    public void onError(DownloadInfo info, String errorMsg, Exception e) {
        if (errorMsg != null) {
            UtilsToast.show(errorMsg);
        }
    }

    @Override
    public void onAdded(DownloadInfo info) {

    }

    @Override
    public void onInstalled(DownloadInfo info) {

    }

    @Override
    public void onRemoved(DownloadInfo info) {

    }
}
