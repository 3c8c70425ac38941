/*
 * Fetches the featured game data (albums plus a plain game list) over HTTP, shows it in a
 * pull-to-refresh list, and keeps each row's download button in step with download events. Loading
 * starts once, the first time the fragment becomes visible, or again on pull-down. The adapter is
 * created before the first request and reused after that. A successful response is cached under
 * its request URL; if a later request fails while the list is still empty, that cached copy is
 * shown. The download callbacks update the shared download badge, then either redraw only the
 * matching rows or clear the download info on the matching beans and refresh the whole list.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.GameWellSelectAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameWellSelectBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Wellselect extends BaseFragmentDownload implements PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 refreshListView;
    /**
     * Null until the first load starts. loadData(boolean) treats a non-null adapter as "already
     * loaded", so the fragment fetches only once on becoming visible.
     */
    private GameWellSelectAdapter adapter;
    /**
     * Last payload from a successful response or from the cache; bindGameData reads it, so it must
     * be set before that call.
     */
    private GameWellSelectBean.DataBean data;
    private View rootView;

    public static Fragment_Wellselect newInstance() {
        return new Fragment_Wellselect();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated, so rows and scroll
        // state survive. It is inflated with no parent and attached by the caller.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_well_select, null);
        }
        // A reused root may still be attached to its old container, and Android refuses to add a
        // view that already has a parent. Detaching it here avoids that.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // Only pull-down refresh is enabled and the footer is hidden, which is why
        // onPullUpToRefresh does nothing.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setFooterShown(false);
        // The progress indicator stays up until a response or a cached copy replaces it with
        // content, the empty view, or the retry view.
        mFrameView.setProgressShown(true);
        return rootView;
    }

    @Override
    protected void loadData(boolean visible) {
        // Nothing is fetched while the fragment is hidden, or once an adapter exists.
        // Pull-to-refresh skips this check by calling the private loadData directly.
        if (visible && adapter == null) {
            loadData();
        }
    }

    private void loadData() {
        // Each map entry pairs a request URL with its POST parameters. The URL is also used as the
        // cache key in both callbacks.
        Map<String, TreeMap<String, String>> requests = UtilsUrl.goodGameListRequest();
        for (final String url : requests.keySet()) {
            cancelRequest();
            // The adapter is created and attached before the request is sent, so both callbacks
            // can rely on it being non-null.
            if (adapter == null) {
                adapter = new GameWellSelectAdapter(this);
                refreshListView.setAdapter(adapter);
            }
            HttpManager.postGson(url, requests.get(url), GameWellSelectBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((GameWellSelectBean) response);
                }

                public void handleResponse(GameWellSelectBean mBean) {
                    super.onResponse(mBean);
                    // Both callbacks skip all view work when isFragmentInvalid() reports true.
                    if (!isFragmentInvalid()) {
                        Logout.log("response-->" + mBean);
                        refreshListView.onRefreshComplete();
                        // Only status 1 is treated as success. Any other status shows the empty
                        // view, and tapping it runs the whole load again.
                        if (mBean.getStatus() == 1) {
                            Logout.log("response-->1");
                            // The response is written only when no cache entry exists for this
                            // URL, so a newer successful response does not replace an entry that
                            // is already stored. 259200 seconds is 72 × 3600.
                            if (ACache.get(getActivity()).getAsString(url) == null) {
                                //没有缓存
                                Logout.log(getLogTag(), "保存缓存");
                                // cache for 72 hours (in seconds)
                                ACache.get(getActivity()).put(url, UtilsJson.toJson(mBean), 259200);
                            }
                            data = mBean.getData();
                            mFrameView.delayShowContainer(true);
                            bindGameData();
                        } else {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadData();
                                }
                            });

                        }
                        refreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {
                        Logout.log("error-->" + error);
                        // The cache is used only when nothing is shown yet. If the list already
                        // has rows, a failed refresh leaves them in place and just stops the
                        // refresh animation.
                        if (adapter == null || adapter.isEmpty()) {
                            GameWellSelectBean cachedBean = UtilsJson.fromJson(ACache.get(getActivity()).getAsString(url), GameWellSelectBean.class);
                            if (cachedBean != null) {
                                data = cachedBean.getData();
                                Logout.log(getLogTag(), "读取缓存：" + cachedBean);
                                // Rows are set only when both the album list and the game list are
                                // present in the cached data. Otherwise the frame stays as it is.
                                if (data != null && data.getGame_album() != null && data.getGame() != null) {
                                    adapter.setItems(data.getGame_album(), data.getGame());
                                    mFrameView.delayShowContainer(true);
                                }
                            } else {
                                // With no cached copy, the frame's retry action shows progress
                                // again and reruns the full load.
                                mFrameView.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameView.setProgressShown(true);
                                        loadData();
                                    }
                                });
                            }

                        }
                        refreshListView.onRefreshComplete();
                    }
                }
            });
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Logout.log(getLogTag(), "执行刷新");
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }


    /**
     * Both lists must be non-null before the adapter is given new rows; a response missing either
     * list leaves the current rows unchanged.
     */
    public void bindGameData() {
        if (data.getGame_album() != null && data.getGame() != null) {
            adapter.setItems(data.getGame_album(), data.getGame());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. rootView is kept, so the next onCreateView reuses it.
        ButterKnife.unbind(this);
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }


    @Override
    public void onFinished(DownloadInfo info) {
        Logout.log(getLogTag(), "onRemove当前任务个数:" + DownloadService.getInstance().getTaskCount());
        // The badge lives in the host activity's layout and is looked up there by id. It is
        // skipped when that layout has none.
        BadgeView badgeView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (badgeView != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
        updateDownloadItems(info);
    }

    @Override
    public void onStateChanged(DownloadInfo info) {
        updateDownloadItems(info);
    }

    @Override
    public void onError(DownloadInfo info, String errMsg, Exception e) {
        // The toast is shown only when a message was given, but the rows are refreshed in either
        // case.
        if (errMsg != null) {
            UtilsToast.show(errMsg);
        }
        updateDownloadItems(info);
    }

    /**
     * Only the badge changes when a task is added; the list rows are not refreshed.
     */
    @Override
    public void onAdded(DownloadInfo info) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getInstance().getTaskCount());
        BadgeView badgeView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (badgeView != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        updateDownloadItems(info);
    }

    @Override
    public void onRemoved(DownloadInfo info) {
        Logout.log(getLogTag(), "onRemove当前任务个数:" + DownloadService.getInstance().getTaskCount());
        BadgeView badgeView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (badgeView != null) {
            badgeView.setBadgeText(DownloadService.getInstance().getTaskCount());
        }
        // A removed or reset record clears the download info on the matching beans and redraws the
        // whole list.
        removeGameItem(info);
    }

    /**
     * 更新专题的Item或者普通Item下载状态
     */
    public void updateDownloadItems(DownloadInfo info) {
        // Events without a game id, or that arrive before the adapter exists, are ignored.
        if (info.getGameId() == null || adapter == null) {
            return;
        }
        // A game can appear in more than one visible row, for example inside an album and in the
        // plain list, so every matching holder is updated.
        List<ViewHolder> holders = adapter.findViewHoldersById(info.getGameId());
        if (holders.size() == 0) {
            return;
        }
        Logout.log(getLogTag(), "viewholder的个数:" + holders.size());
        for (ViewHolder holder : holders) {
            if (holder == null) {
                return;
            }
            // View type 0 is an album row holding several beans, each drawn as a child of
            // top_game_container. Other view types hold a single bean with its own progress bar
            // and button.
            if (adapter.getItemViewType(holder.getPosition()) == 0) {
                Logout.log(getLogTag(), "viewholder类型为item");
                List<AppBeasBean> beans = holder.getBeans();
                if (beans == null) {
                    return;
                }
                // Bean index i matches child i of the container, so the matched index picks the
                // child view whose progress bar and button are refreshed.
                for (int i = 0; i < beans.size(); i++) {
                    AppBeasBean bean = beans.get(i);
                    Logout.log(getLogTag(), "viewholder的数据为：" + bean.getId() + "---" + bean.getName());
                    if (bean.getId().equals(info.getGameId())) {//满足条件的对象
                        Logout.log(getLogTag(), "相等的数据：" + bean.getId() + "---" + bean.getName());
                        bean.setInfo(info);
                        LinearLayout layout = holder.getView(R.id.top_game_container);

                        if (layout != null && layout.getChildAt(i) != null) {
                            ViewHolderDownloadItem.getInstance().refreshButtonForBean(bean, (ProgressBar) layout.getChildAt(i).findViewById(R.id.hot_game_pd_download), (TextView) layout.getChildAt(i).findViewById(R.id.hot_game_btn_download));
                        }
                        // Only the first bean with this id in each album row is updated.
                        break;
                    }
                }
            } else {
                // The info is stored on the bean before the button is refreshed, so the button
                // reflects the new state.
                if (holder.getBean() != null) {
                    holder.getBean().setInfo(info);
                    Logout.log(getLogTag(), holder.getBean().getName() + "的状态为:" + info.getState());
                    ViewHolderDownloadItem.getInstance().refreshButtonForBean(holder.getBean(), (ProgressBar) holder.getView(R.id.gamenew_item_bar), (TextView) holder.getView(R.id.gamenew_item_tv));
                }
            }
        }
    }


    protected void removeGameItem(DownloadInfo info) {
        if (adapter != null) {
            Logout.log(getLogTag(), "正在删除游戏：" + info.getName());
            // The labelled break stops the album search at the first album game with this id; any
            // later duplicates in other albums keep their info.
            albums:
            for (GameWellSelectBean.DataBean.GameAlbumBean albumBean : adapter.getAlbumList()) {
                for (GameNewList gameNewList : albumBean.getGame()) {
                    if (gameNewList.getId().equals(info.getGameId())) {
                        gameNewList.setInfo(null);
                        break albums;
                    }
                }

            }

            // The plain game list is searched on its own, and again only its first match is
            // cleared.
            for (GameNewList gameBean : adapter.getGameList()) {
                if (gameBean.getId().equals(info.getGameId())) {
                    gameBean.setInfo(null);
                    break;
                }
            }

            // The whole list is redrawn instead of single rows, so every row reads the cleared
            // info from its bean.
            adapter.notifyDataSetChanged();
        }
    }
}
