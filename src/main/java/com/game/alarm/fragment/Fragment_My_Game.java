/*
 * Lists the user's installed games from the download service and keeps that list in step with
 * install events. onCreateView binds the views, turns off pull-to-refresh and builds myGames. On
 * the first visible load after each view creation, loadData builds the adapter and shows either
 * the list or an empty message. Each row shows the icon, name, sizes and download status, and its
 * button goes to ViewHolderDownloadItem. The base class's download callbacks are mostly no-ops
 * here: onInstalled updates the rows through updateItem, and errors that carry a message are shown
 * as a toast.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the downloads marked as installed whose app is installed. Building the view also deletes
 * any download marked as installed whose package is no longer installed.
 */
public class Fragment_My_Game extends BaseFragmentDownload {
    /**
     * The three bound views are set by the generated binder in onCreateView and nulled in
     * onDestroyView.
     */
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Null until the first visible load. setupAdapter creates it and onDestroyView resets it, so a
     * non-null value means the list was built for the current view.
     */
    private CommonAdapter<DownloadInfo> adapter;

    /**
     * Rebuilt on every onCreateView and handed to the adapter in setupAdapter.
     */
    private List<DownloadInfo> myGames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_game, null);
        // Binding must come before initActionBar and the list setup below, because both
        // dereference the bound fields.
        ButterKnife.bind(this, view);
        initActionBar();
        // Pulling is disabled and the footer is hidden, because the list comes from local download
        // tasks and has no pages to fetch.
        prlvListview.setMode(PullToRefreshBase.Mode.DISABLED);
        prlvListview.setFooterShown(false);
        // The progress indicator stays up until setupAdapter replaces it with the list or the
        // empty message.
        fvFrame.setProgressShown(true);
        myGames = new ArrayList<>();
        // Downloads not marked installed are left alone. Marked ones are kept if installed and deleted
        // from the manager if not, so this list is fixed at view creation.
        List<DownloadInfo> mDownloads = DownloadService.getInstance().getAllTasks();
        for (DownloadInfo info : mDownloads) {
            if (info.isInstalled()) {
                //是否安装
                if (DownloadManager.isInstalled(getActivity(), info.getPackageName())) {
                    myGames.add(info);
                } else {
                    //没有安装就删除
                    DownloadService.getInstance().removeDownload(info.getDownUrl());
                }
            }
        }
        return view;
    }

    /**
     * The left view shows the back icon with the my_game title. setLeftViewListener sends its
     * clicks to onClick below.
     */
    private void initActionBar() {
        actionbar.addLeftTextView(R.string.my_game, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    public static Fragment_My_Game newInstance() {
        return new Fragment_My_Game();
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible) {
            if (adapter == null) {
                setupAdapter();
            }
        }
    }

    private void setupAdapter() {
        if (adapter == null) {
            // Rows use adapter_mygame_item. convert fills one recycled row for each item and
            // overwrites every view it touches.
            adapter = new CommonAdapter<DownloadInfo>(getActivity(), R.layout.adapter_mygame_item) {

                @Override
                public void convert(ViewHolder holder, final DownloadInfo info) {
                    ImageView iconView = holder.getView(R.id.gamenew_item_iv);
                    TextView titleView = holder.getView(R.id.gamenew_item_name);
                    TextView mygame_item_downsize = holder.getView(R.id.mygame_item_downsize);
                    TextView mygame_item_totalsize = holder.getView(R.id.mygame_item_totalsize);
                    ProgressBar progressBar = holder.getView(R.id.progress_bar);
                    TextView mygame_item_state = holder.getView(R.id.mygame_item_state);
                    ImageView gamenew_item_delete = holder.getView(R.id.gamenew_item_delete);

                    TextView downLoadBtn = holder.getView(R.id.hot_game_btn_download);
                    ImageLoaderHelper.getInstance().displayImage(iconView, info.getCover());
                    titleView.setText(info.getName());
                    mygame_item_downsize.setText(UtilsBtye.formatSize(info.getCurrentSize()));
                    mygame_item_totalsize.setText("/" + UtilsBtye.formatSize(info.getTotalSize()));
                    // Rows in this list never show the delete icon.
                    gamenew_item_delete.setVisibility(View.GONE);

                    // The shared helper sets the progress bar, button and state text from the
                    // item's download state. It also receives the two size views filled just
                    // above.
                    ViewHolderDownloadItem.getInstance().updateStatusViews(info,
                            progressBar, downLoadBtn, mygame_item_downsize, mygame_item_totalsize, mygame_item_state);

                    // Each bind replaces the listener, so a recycled row always acts on the item
                    // it currently shows.
                    downLoadBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            ViewHolderDownloadItem.getInstance().onInfoButtonClick(getActivity(), info);
                        }
                    });
                }
            };
            prlvListview.setAdapter(adapter);
        }
        // With no games, for example when there are no tasks or every marked one was uninstalled
        // and deleted, the adapter gets no data and the frame shows my_game_no_more.
        if (myGames.size() > 0) {
            adapter.setData(myGames);
            fvFrame.delayShowContainer(true);
        } else {
            fvFrame.setEmptyInfo(R.string.my_game_no_more);
            fvFrame.setEmptyShown(true);
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // A new view reads myGames again and gets a new adapter on its first visible load.
        adapter = null;
    }

    @Override
    @OnClick(R.id.actionbar)
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The keyboard is hidden before the screen is left.
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // When the back stack has nothing to pop, back finishes the whole activity
                // instead.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
        }
    }

    /**
     * State changes, finishes and additions leave the list untouched.
     */
    @Override
    public void onStateChanged(DownloadInfo downloadInfo) {

    }

    @Override
    public void onFinished(DownloadInfo downloadInfo) {

    }

    @Override
    public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        // Errors without a message show nothing.
        if (errorMsg != null) {
            UtilsToast.show(errorMsg);
        }
    }

    @Override
    public void onAdded(DownloadInfo downloadInfo) {

    }

    @Override
    public void onInstalled(DownloadInfo downloadInfo) {
        // Install events are the only callbacks that change the rows; removals are only logged.
        updateItem(downloadInfo);
    }

    @Override
    public void onRemoved(DownloadInfo downloadInfo) {
        Logout.log(getLogTag(), "onRemove");
    }

    /**
     * Expects setupAdapter to have run, since adapter is dereferenced. Membership relies on
     * DownloadInfo equality: installed items are added once, and the others are removed.
     */
    private void updateItem(DownloadInfo downloadInfo) {
        if (downloadInfo.isInstalled()) {
            if (!adapter.getItems().contains(downloadInfo)) {
                Logout.log(getLogTag(), "不包含去添加");
                adapter.getItems().add(downloadInfo);
            }
        } else {
            if (adapter.getItems().contains(downloadInfo)) {
                Logout.log(getLogTag(), "包含去删除");
                adapter.getItems().remove(downloadInfo);
            }
        }
        // Runs even when membership did not change. For example, a second onInstalled for a listed
        // game adds nothing but still redraws the list.
        adapter.notifyDataSetChanged();
        // Shows the empty message once the last item is removed, and the list once one is added.
        if (adapter.isEmpty()) {
            fvFrame.setEmptyInfo(R.string.my_game_no_more);
            fvFrame.setEmptyShown(true);
        } else {
            fvFrame.setContainerShown(true);
        }
    }
}
