/*
 * Shows the games of one category in a pull-to-refresh list, one page at a time, and gives each
 * row either a download control or a follow control. The root view is inflated once and reused.
 * loadData starts the first request when the fragment becomes visible and no adapter exists yet;
 * pulling down reloads page 1 and pulling up asks for currentPage + 1. loadGames builds the
 * adapter on first use and posts the request, and its callback replaces or appends rows, records
 * currentPage and totalPages, and sets the frame and footer states. Download events arrive through
 * the EventBus registration, which is made in onCreateView and undone in onDestroyView, and are
 * passed with the adapter to base-class helpers.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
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

/**
 * 分类游戏
 */
public class Fragment_Category_Game extends BaseFragmentDownload implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    /**当前页数 */
    private int currentPage;

    /**
     * Created by the first loadGames call and then kept. Once it is non-null, loadData does
     * nothing, and the download callbacks pass it to the base helpers.
     */
    private CommonDownloadAdapter<GameNewList> adapter;
    /**
     * Total page count from the last successful response; the load-more footer stays offered while
     * this is greater than currentPage.
     */
    private int totalPages;
    /**
     * Kept across view recreation so the same inflated tree is reused, while the bound fields are
     * bound again on each onCreateView.
     */
    private View rootView;

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 复用已创建的根视图 */
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_game, container, false);
        }
        // A view can have only one parent, so a reused root that is still attached to an earlier
        // container is detached first; Android would otherwise throw when the fragment's view is
        // added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }

        // Binding runs on every call, because onDestroyView unbinds and nulls the three bound
        // fields even though rootView survives.
        ButterKnife.bind(this, rootView);

        initActionBar();

        // BOTH allows the pull-down gesture, which reloads page 1, and the pull-up gesture, which
        // loads the next page; they arrive at onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH); // 设置滑动刷新
        mListView.setOnRefreshListener(this); // 刷新监听器
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true); // 显示脚部
        mListView.setOnItemClickListener(this);

        //注册下载监听
        EventBus.register(this);
        return rootView;
    }

    private void initActionBar() {
       actionbar.setTitleViewVisibility(true);
       // The caller must set arguments holding "title" and "category_id" before the view is
       // created: newInstance sets none, and the title, loadData and the reload paths all read
       // them.
       actionbar.addLeftTextView(getArguments().getString("title"), R.drawable.ico_back);
       actionbar.setLeftViewListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click://返回
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            default:
                break;
        }
    }

    public static Fragment_Category_Game newInstance() {
        return new Fragment_Category_Game();
    }

    @Override
    protected void loadData(boolean visible) {
        // Loads only the first time the fragment becomes visible. Once the adapter exists, later
        // visibility changes do nothing, and fresh data comes only through the pull gestures or
        // the retry handlers.
        if (!visible||adapter!=null) {
            return;
        }
        // 加载首页数据
        loadGames(1,getArguments().getString("category_id"),"","");
    }

    /**
     * 获取数据
     */
    public void loadGames(final int page, final String categoryId, String sort, String filter) {
        // Each key of the map is a request URL paired with its sorted parameters; the loop posts
        // one request per entry, all for the same page and category.
        Map<String, TreeMap<String, String>> map = UtilsUrl.gameListRequest(page, categoryId, sort, filter, false);
        //进行http请求
        for (final String url : map.keySet()) {
            // Runs before the request field is replaced further down in this iteration.
            cancelRequest();
            // The adapter is built once and shared by all later pages, so later responses only
            // replace or append its data.
            if (adapter == null) {
                Logout.log(getLogTag(),"1");
              //适配器绑定数据
                adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_wellselect_item) {

                    @Override
                    public void convert(ViewHolderDownload holder, final GameNewList bean) {
                        final ImageView icon = holder.getView(R.id.gamenew_item_iv);
                        TextView name = holder.getView(R.id.gamenew_item_name);
                        final TextView type = holder.getView(R.id.gamenew_item_type);
                        TextView size = holder.getView(R.id.gamenew_item_size);
                        TextView info = holder.getView(R.id.gamenew_item_info);
                        final ProgressBar bar = holder.getView(R.id.gamenew_item_bar);
                        final TextView tv = holder.getView(R.id.gamenew_item_tv);
                        TextView tvinfo = holder.getView(R.id.gamenew_item_tvinfo);
                        ImageView gamenew_first_coupon_img = holder.getView(R.id.gamenew_first_coupon_img);

                        // The first-pay coupon image is shown only when firstpay equals "1";
                        // otherwise it is removed from the layout with GONE.
                        if (!TextUtils.isEmpty(bean.getFirstpay()) && "1".equals(bean.getFirstpay())) {
                            gamenew_first_coupon_img.setVisibility(View.VISIBLE);
                        }else {
                            gamenew_first_coupon_img.setVisibility(View.GONE);
                        }
                        
                        ImageLoaderHelper.getInstance().displayImage(icon, bean.getCover());
                        name.setText(bean.getName());
                        type.setText(bean.getCategory_name());
                        // New wrap-content params with zero margins replace whatever margins the
                        // row layout gave the category label.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        type.setLayoutParams(params);
                        size.setText(UtilsBtye.formatSize(Long.valueOf(bean.getFilesize())));
                        info.setText(bean.getDescription());
                        // The bar starts full (1 of 1); the branches below may change it.
                        bar.setMax(1);
                        bar.setProgress(1);
                        updateDownloadState(bean);// 更新下载进度状态
                        tvinfo.setText(App.getAppString(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));

                        size.setVisibility(View.VISIBLE);
                        // Games that isExpect accepts get follow controls instead of download
                        // controls: the size text becomes the expect label, the counter shows
                        // followers instead of downloads, and a tap opens a FragmentWeb with the
                        // bean's down URL.
                        if (isExpect(bean)) {
                            size.setText(R.string.expect_game);
                            tvinfo.setText(App.getAppString(R.string.gamenewlist_tv2, String.valueOf(bean.getFollow_count())));
                            // Any follow value other than "0" counts as followed, which shows the
                            // cancel label and an empty bar (0 of 1); "0" shows the follow label
                            // and a full bar.
                            boolean follow = !bean.getFollow().equals("0");
                            tv.setText(follow ? R.string.game_cancel_concern : R.string.game_concern);
                            bar.setMax(1);
                            bar.setProgress(follow ? 0 : 1);
                            tv.setBackgroundDrawable(null);
                            tv.setTextColor(App.getAppColor(R.color.c_ffffff));
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    FragmentWeb fragment = FragmentWeb.newInstance(bean.getDown_url(), "", bean.getId(), bean.getName(), icon);
                                    UtilsFragment.getInstance().addFragment(getActivity(), fragment, true);
                                }
                            });
                        } else {
                            // Downloadable rows take their button state from
                            // ViewHolderDownloadItem, and each tap is handed back to it together
                            // with the same bar and label views.
                            if (canDownload(bean)) {
                                ViewHolderDownloadItem.getInstance().refreshButtonForBean(bean, bar, tv);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        ViewHolderDownloadItem.getInstance().onBeanButtonClick(getActivity(), bean, bar, tv);
                                    }
                                });
                            } else {
                                // For the remaining rows the bar is emptied, the download label
                                // gets no click handler, and the size is hidden.
                                bar.setProgress(0);
                                tv.setText(R.string.xiazai);
                                tv.setOnClickListener(null);
                                size.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                mListView.setAdapter(adapter);
            }

            // The request is stored in the request field, which is the field cancelRequest runs
            // before on the next load.
            request = HttpManager.postGson(url, map.get(url), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGameList((GameNewListBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Callbacks can arrive after the fragment is gone, so the error handler
                    // touches no view once isFragmentInvalid reports true.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // With no rows yet, the frame offers a retry that shows progress and reloads
                    // page 1. With rows already shown, the error came from loading more, so only
                    // the footer shows an error and its retry asks for currentPage + 1; for
                    // example, after page 3 has loaded, the footer retry requests page 4.
                    if (adapter == null || adapter.isEmpty()) {
                        // mFrameView is null after unbind, so no retry is set on a destroyed view.
                        if(mFrameView == null) return;
                        mFrameView.setRepeatRunnable(new Runnable() {//重复运行作用
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadGames(1, categoryId, sort, filter);
                            }
                        });
                    } else if (adapter.getCount() > 0) {// 加载更多的时候出错要有提示
                        mListView.setFooterErrotShown();
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadGames(currentPage + 1, categoryId, sort, filter);
                            }
                        });
                    }
                    // Ends the pull gesture whichever branch ran, so the list accepts the next
                    // pull.
                    mListView.onRefreshComplete();
                }

                public void handleGameList(GameNewListBean bean) {
                    super.onResponse(bean);
                    Logout.log("onResponse:"+bean.toString());
                    Logout.log(getLogTag(),"2");
                    // 重新刷新view
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // Rows are shown only for status 1 with at least one page. Any other response
                    // shows the empty state with a tap that reloads page 1 when the list is empty,
                    // or marks the footer as having no more when rows are already shown.
                    if (bean.getStatus() == 1 && bean.getData().getTotal_pages() > 0) {
                        /** 第一次没有数据时，显示"没有数据" */
                        if (bean.getData().getTotal_pages() > 0) {// 有数据时才显示内容
                            // Page 1 replaces the rows, which is how a pull-down refresh drops
                            // older pages; any other page is appended.
                            if (page == 1) {
                                Logout.log(getLogTag(),"3");
                                adapter.setData(bean.getData().getData());
                            } else {
                                adapter.addAll(bean.getData().getData());
                            }
                            // Both counters come from the response, not from the page that was
                            // asked for. With page 2 of 5 total, 5 > 2 keeps the load-more footer;
                            // with page 5 of 5, the footer shows no more.
                            currentPage = bean.getData().getPage();
                            totalPages = bean.getData().getTotal_pages();
                            mFrameView.delayShowContainer(true);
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
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyInfo(R.string.game_no_more);
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadGames(1, getArguments().getString("category_id"), "", "");
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    mListView.onRefreshComplete();

                }

            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views while rootView is kept for reuse; the next onCreateView
        // binds them again.
        ButterKnife.unbind(this);
        //取消注册下载监听
        EventBus.unregister(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 1 with empty sort and filter, so its response replaces the
        // rows.
        loadGames(1, getArguments().getString("category_id"), "", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Each path that asks for no page ends the footer's load, so the list can ask again.
        if (refreshView == null || adapter == null || adapter.isEmpty()) {
            mListView.onRefreshComplete();
            return;
        }
        // With fewer than 10 rows no next page is requested; for example, a list of 7 rows ends
        // the gesture at once.
        if (adapter.getCount() < 10) {
            mListView.onRefreshComplete();
            return;
        }

        // A next page is requested only when the list is not already refreshing; otherwise the
        // gesture is just ended.
        if (!mListView.isRefreshing()) {
            loadGames(currentPage + 1, getArguments().getString("category_id"), "", "");
        } else {
            mListView.onRefreshComplete();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        // List positions are one ahead of adapter indices: position 1 maps to item 0. Position
        // count + 1 is the row after the last item, and tapping it does nothing.
        if (position == adapter.getCount() + 1)
            return;
        GameNewList data = adapter.getItemAt(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", data.getId());
        Logout.log(getLogTag(),data.getId());
        // The detail fragment receives the game id along with the row converted by toDataBean.
        bundle.putSerializable("infoBean", toDataBean(data));
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);

    }

    //region 下载实现
    @Override
    public void onStateChanged(DownloadInfo info) {
        // onStateChanged, onFinished, onError and onInstalled all pass the event with this list's
        // adapter to refreshItemProgress.
        refreshItemProgress(adapter, info);
    }

    @Override
    public void onFinished(DownloadInfo info) {
        refreshItemProgress(adapter, info);
    }

    @Override
    public void onError(DownloadInfo info, String errorMsg, Exception e) {
        // The toast appears only when a message is given, but the row is refreshed in either case.
        if (errorMsg != null) {//有异常，显示异常提示信息
            UtilsToast.show(errorMsg);
        }
        refreshItemProgress(adapter, info);
    }

    @Override
    public void onAdded(DownloadInfo info) {
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        refreshItemProgress(adapter, info);
    }

    @Override
    public void onRemoved(DownloadInfo info) {
        // A removed download goes to clearDownloadInfo rather than refreshItemProgress.
        clearDownloadInfo(adapter, info);
    }

    //endregion
}
