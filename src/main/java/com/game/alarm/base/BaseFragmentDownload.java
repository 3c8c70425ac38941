/*
 * Extends the base fragment with download bookkeeping: it registers as a listener on the shared
 * DownloadService from onCreate to onDestroy and merges that service's per-URL DownloadInfo
 * records into game beans. updateDownloadState and updateDownloadStates decide, per bean, whether
 * the app is installed, whether it needs an update, and whether a stored record is attached or
 * dropped as stale. refreshItemProgress and clearDownloadInfo then push a single record change
 * into the matching adapter row.
 */
package com.game.alarm.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsUrl;

import java.util.List;

/**
 * 下载Fragment基类，处理好像个下载功能相关事件
 */
public abstract class BaseFragmentDownload extends BaseFragment implements DownloadListener {

    /**
     * Captured at construction from the runtime subclass, so it matches the default getLogTag
     * value.
     */
    protected String simpleName = getClass().getSimpleName();

    protected BaseFragmentDownload getDownloadFragment() {
        return this;
    }

    /**
     * Holds the DownloadService singleton; it is assigned only in onCreate, so calls made before
     * onCreate find it null.
     */
    private DownloadService downloadManager;

    /**
     * 是否是预约游戏。
     */
    public boolean isExpect(GameNewList item) {
        // Example: "1" gives true, "0" and null give false; an empty string also gives true, since
        // only null and "0" are excluded.
        String is_expect = item.getIs_expect();
        return (is_expect != null && !is_expect.equals("0"));
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadManager = DownloadService.getInstance();
        Logout.log(getLogTag(), "增加监听器");
        // Undone in onDestroy, which relies on this assignment having run.
        downloadManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logout.log(getLogTag(), "删除监听器");
        downloadManager.removeListener(this);
    }

    @Override
    protected BaseFragment getSelf() {
        return getDownloadFragment();
    }

    /**
     * 判断当前应用是否可以下载
     */
    public boolean canDownload(AppBeasBean item) {
        // Both must hold: UtilsUrl accepts the download URL, and the package name is neither null
        // nor empty.
        return UtilsUrl.isValidUrl(item.getDown_url()) && !TextUtils.isEmpty(item.getPackage_name());
    }

    /**
     * 更新单个AppBeansBean对象的下载状态。
     * @param item
     * @return
     *      返回更新下载状态后的对象
     */
    public AppBeasBean updateDownloadState(AppBeasBean item) {
        // The same object comes back, changed in place; the stored record is looked up by the
        // bean's download URL.
        AppBeasBean bean=item;
        DownloadInfo info = downloadManager.getDownloadInfo(bean.getDown_url());
        bean.setIsanzhuang(DownloadManager.isInstalled(getActivity(), bean.getPackage_name()));
        // An installed game takes a record only when it needs an update; an installed game that
        // needs none keeps whatever info it already held.
        if (bean.isanzhuang()) {
            bean.setIsUpdate(DownloadManager.needsUpdate(getContext(), bean.getPackage_name(), bean.getVersion()));
            if (bean.isUpdate()) {
                if (info != null) {
                    // A stale record is removed from the service instead of being attached, so the
                    // bean keeps its previous info.
                    if (info.isStale()) {
                        downloadManager.removeDownload(info.getDownUrl());
                    } else {
                        bean.setInfo(info);
                    }
                    Logout.log(getLogTag(), "游戏1:" + bean.getName() + ",下载信息：" + info.toString());
                }
            }
        } else if (info != null) {
            if (info.isStale()) {
                downloadManager.removeDownload(info.getDownUrl());
            } else {
                bean.setInfo(info);
            }
           Logout.log(getLogTag(), "游戏2:" + bean.getName() + ",下载信息：" + info.toString());
        }
        return bean;
    }

    /**
     * 给一个范型集合下载状态。
     * @param items
     *      范型集合对象。
     * @param <T>
     *      参数类型
     * @return
     *      返回更新下载状态后的 items
     */
    public <T extends AppBeasBean> List<T> updateDownloadStates(List<T> items) {
        // Applies the same rules as updateDownloadState to each element in place and returns the
        // same list; only the installed branch logs.
        for (T item : items) {
            DownloadInfo info = downloadManager.getDownloadInfo(item.getDown_url());
            item.setIsanzhuang(DownloadManager.isInstalled(getActivity(), item.getPackage_name()));
            if (item.isanzhuang()) {
                item.setIsUpdate(DownloadManager.needsUpdate(getContext(), item.getPackage_name(), item.getVersion()));
                if (item.isUpdate()) {
                    if (info != null) {
                        if (info.isStale()) {
                            downloadManager.removeDownload(info.getDownUrl());
                        } else {
                            item.setInfo(info);
                        }
                        Logout.log(getLogTag(), "游戏1:" + item.getName() + ",下载信息：" + info.toString());
                    }
                }
            } else if (info != null) {
                if (info.isStale()) {
                    downloadManager.removeDownload(info.getDownUrl());
                } else {
                    item.setInfo(info);
                }
            }
        }
        return items;
    }


    /**
     * 更新某个层级的游戏的下载按钮
     * @param adapter
     * @param info
     */
    protected void refreshItemProgress(CommonDownloadAdapter adapter, DownloadInfo info) {
        // Rows are matched by game id; nothing changes when the adapter is null, no holder shows
        // that id, or the holder has no bean, and info must be non-null because its id is read
        // first.
        if (adapter != null) {
            ViewHolderDownload holder = adapter.findHolderById(info.getGameId());
            if (holder != null && holder.getBean() != null) {
                AppBeasBean appBeasBean = holder.getBean();
                appBeasBean.setInfo(info);
                // The bean receives the new record before the shared item helper redraws the
                // progress bar and label taken from the holder under gamenew_item_bar and
                // gamenew_item_tv.
                ViewHolderDownloadItem itemViewHolder = ViewHolderDownloadItem.getInstance();
                itemViewHolder.refreshButtonForBean(appBeasBean, ((ProgressBar) holder.getView(R.id.gamenew_item_bar)),
                        ((TextView) holder.getView(R.id.gamenew_item_tv)));
            }
        }
    }

    /**
     * 将某层级的相关项的下载信息清空
     * @param adapter
     * @param info
     */
    protected void clearDownloadInfo(CommonDownloadAdapter<GameNewList> adapter, DownloadInfo info) {
        // A null adapter skips both the clearing and the redraw.
        if (adapter != null) {
            // Only the first item whose id equals info.getGameId() is cleared. The list is redrawn
            // even when nothing matched, and every id checked before the match must be non-null.
            for (AppBeasBean beans : adapter.getItems()) {
                if (beans.getId().equals(info.getGameId())) {
                    beans.setInfo(null);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
