/*
 * Shows the user's invite records in a pull-to-refresh list that loads one server page at a time.
 * loadData starts page 1 when the fragment is visible and has no adapter; pulling down reloads
 * page 1, and pulling up asks for currentPage + 1. A successful reply replaces the rows for page 1
 * or appends them otherwise, records currentPage and totalPages, and sets the footer to more or no
 * more. Errors and empty replies switch the loading frame to a retry or empty view, and replies
 * end the list's refresh state. The adapter is created on the first load and dropped in
 * onDestroyView.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.MyShareBean;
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

public class Fragment_MyShare extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2{

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;

    /**
     * Created by the first loadShareList call and set back to null in onDestroyView. Null also
     * tells loadData that nothing has loaded for the current view.
     */
    private CommonAdapter<MyShareBean.DataBean.DataBean1> adapter;

    /**
     * Both are copied from the last successful reply, and onPullUpToRefresh requests currentPage +
     * 1.
     */
    private int currentPage;
    private int totalPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters from the layout file are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_user_myshare, null);
        ButterKnife.bind(this, view);
        // BOTH enables pulling down and pulling up, which call onPullDownToRefresh and
        // onPullUpToRefresh here.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // The progress state stays until a reply or an error changes the frame.
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        initActionBar();
        return view;
    }

    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading8, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
    }

    @Override
    protected void loadData(boolean visible) {
        // Loads the first time the fragment becomes visible, and again for a recreated view. Once
        // the adapter exists, visibility changes do not reload.
        if(visible && adapter ==null ){
            loadShareList(1);
        }
    }

    /**
     * Page 1 replaces the rows, and any higher page appends to them.
     */
    private void loadShareList(final int page) {
        Map<String, TreeMap<String, String>> params =
                UtilsUrl.inviteListRequest(page);

        for (String url : params.keySet()) {
            cancelRequest();
            // The adapter is created before the request is sent, so handleResponse can call
            // setData or addAll on it without a null check.
            if (adapter == null) {
                Logout.log(getLogTag(),"1");
                adapter = new CommonAdapter<MyShareBean.DataBean.DataBean1>(getActivity(), R.layout.adapter_myshare_item) {
                    @Override
                    public void convert(ViewHolder helper, MyShareBean.DataBean.DataBean1 item) {
                        TextView tv1 = helper.getView(R.id.tv1_my_share);
                        TextView tv2 = helper.getView(R.id.tv2_my_share);
                        TextView tv3 = helper.getView(R.id.tv3_my_share);
                        TextView tv4 = helper.getView(R.id.tv4_my_share);
                        // Each row shows one record's formatted create time, user name, status and
                        // point values.
                        tv1.setText(UtilsDate.formatDate(item.getCreate_time()));
                        tv2.setText(item.getUsername());
                        tv3.setText(item.getStatus());
                        tv4.setText(item.getPoint());
                    }
                };
                mListView.setAdapter(adapter);
            }
            request = HttpManager.postGson(url,
                    params.get(url),
                    MyShareBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(final Object result) {
                            handleResponse((MyShareBean) result);

                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            if (isFragmentInvalid()) {
                                return;
                            }
                            // With nothing shown yet, the frame's retry action shows progress
                            // again and reloads page 1. The null check on mFrameView guards only
                            // this branch.
                            if (adapter == null || adapter.isEmpty()) {
                                if (mFrameView == null) {
                                    return;
                                }
                                mFrameView.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameView.setProgressShown(true);
                                        loadShareList(1);
                                    }
                                });
                            } else if (adapter.getCount() > 0) {
                                // If rows are already shown, a failure keeps the list and marks
                                // the footer, whose tap reloads page 1.
                                mListView.setFooterErrotShown();
                                mFrameView.setContainerShown(true);
                                mListView.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadShareList(1);
                                    }
                                });
                            }
                            // Ends the pull indicator in every error case except the early return.
                            mListView.onRefreshComplete();
                        }

                        public void handleResponse(MyShareBean shareBean){
                            super.onResponse(shareBean);

                            if(isFragmentInvalid()){
                                return;
                            }
                            // A reply counts as data only with status 1 and at least one page; a
                            // reply with total_pages 0 takes the same path as a failing status.
                            if (shareBean != null && shareBean.getStatus()== 1
                                    && shareBean.getData().getTotal_pages() > 0) {
                                if(page == 1){
                                    adapter.setData(shareBean.getData().getData());
                                }else{
                                    adapter.addAll(shareBean.getData().getData());
                                }
                                currentPage = shareBean.getData().getPage();
                                totalPages = shareBean.getData().getTotal_pages();
                                mFrameView.delayShowContainer(true);
                                // Example: with total_pages 3, a reply for page 2 leaves the
                                // footer in its loading state, while the reply for page 3 shows no
                                // more.
                                if(totalPages>currentPage){
                                    mListView.setFooterShown(true);
                                }else{
                                    mListView.setFooterShowNoMore();
                                }

                            } else {
                                // With no rows yet, the empty view offers a tap that reloads page
                                // 1. If rows already exist, a failed page only marks the end of
                                // the list with the no-more footer.
                                if (adapter == null || adapter.isEmpty()) {
                                    mFrameView.setEmptyShown(true);
                                    mFrameView.setEmptyListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            VdsAgent.onClick(this, v);
                                            loadShareList(1);
                                        }
                                    });
                                } else {
                                    mListView.setFooterShowNoMore();
                                }
                            }
                            mListView.onRefreshComplete();
                        }
                    }
            );
        }
    }


    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // A new view gets a new list, which loads page 1 into a new adapter.
        adapter = null;
    }

    @OnClick({R.id.actionbar, R.id.prlv_listview, R.id.fv_frame})
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // 返回
            case R.id.actionbar_left_view_click:
                // With no back stack entry the back button closes the activity; otherwise it pops
                // the top fragment.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down always reloads page 1, which replaces the rows.
        loadShareList(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up with fewer than 10 rows, or one made during a running refresh, sends no
        // request; with fewer rows the footer's load ends at once. totalPages is not checked here.
        if(adapter!=null && !adapter.isEmpty() && adapter.getCount()>= 10){
            if(!mListView.isRefreshing()){
                loadShareList(currentPage+1);
            }
        }else{
            mListView.onRefreshComplete();
        }
    }
}
