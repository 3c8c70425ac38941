/*
 * Shows the downloads that are still in progress and keeps their rows up to date. onCreateView
 * binds the views and takes a one-time snapshot of unfinished tasks from the download service.
 * loadData builds the adapter the first time the page is visible, then either fills it or shows an
 * empty message. After that, the download callbacks redraw the matching row, mark finished items
 * and drop installed ones from the adapter. setupContent and the callbacks all depend on
 * downloadList and adapter, so they assume onCreateView ran first.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyGameAdapter;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Task_Manager extends BaseFragmentDownload {

    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.prlv_listview_)
    PullToRefreshListView2 prlvListview;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Snapshot of unfinished tasks taken in onCreateView; it is handed to the adapter as is and is
     * not refreshed in this class.
     */
    private List<DownloadInfo> downloadList;
    private MyGameAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_mygame, null);
        ButterKnife.bind(this, v);
        setupActionBar();
        // Pull-to-refresh and the footer are off; the list has no reload path here.
        prlvListview.setMode(PullToRefreshBase.Mode.DISABLED);
        prlvListview.setFooterShown(false);
        downloadList = new ArrayList<DownloadInfo>();
        // The list is taken once, when the view is created. Tasks started later are not added, and
        // tasks installed before now never appear.
        List<DownloadInfo> allList = DownloadService.getInstance().getAllTasks();
        // only tasks that are not completed are listed here
        for (DownloadInfo info : allList) {
            if (!info.isCompleted()) downloadList.add(info);
        }
        return v;
    }

    private void setupActionBar() {
        actionbar.addLeftTextView(R.string.mine_task_manager, R.drawable.back);
        actionbar.setLeftViewListener(this);
        actionbar.setTitleViewVisibility(true);
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    public static Fragment_Task_Manager newInstance() {
        return new Fragment_Task_Manager();
    }

    @Override
    protected void loadData(boolean visible) {
        // The adapter is built only on the first call with visible true. Later calls do nothing, so
        // the content is set up once per view.
        if (visible && adapter == null) setupContent();
    }

    private void setupContent() {
        // The progress state is shown only while the adapter is created; the branch below then
        // replaces it with either the list or the empty message.
        if (adapter == null) {
            fvFrame.setProgressShown(true);
            adapter = new MyGameAdapter(this, R.layout.adapter_mygame_item) {};
            prlvListview.setAdapter(adapter);
        }
        // An empty snapshot, for example when every task is already complete, shows the empty text
        // instead of the list.
        if (downloadList.size() > 0) {
            adapter.setDownloadList(downloadList);
            fvFrame.delayShowContainer(true);
        } else {
            fvFrame.setEmptyInfo(R.string.task_no_more);
            fvFrame.setEmptyShown(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.actionbar})
    public void onClick(View v) {
        UtilsInputMethod.hideSoftInput(getActivity());
        // Only a click whose view id is the action bar's left-view id acts; any other id just
        // hides the soft keyboard above.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // With nothing on the back stack this fragment is the last screen, so the host
                // activity is closed instead of popped.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
        }
    }

    @Override
    public void onStateChanged(DownloadInfo item) {
        // These callbacks use adapter, so they assume loadData has built it; rows whose holder is
        // not found are skipped inside bindDownloadItem.
        bindDownloadItem(item);
    }

    @Override
    public void onFinished(DownloadInfo item) {
        bindDownloadItem(item);
        adapter.markFinished(item);
    }

    @Override
    public void onError(DownloadInfo item, String errorInfo, Exception e) {
        // A null errorInfo skips the toast, but the row is still redrawn.
        if (errorInfo != null) UtilsToast.show(errorInfo);
        bindDownloadItem(item);
    }

    @Override
    public void onAdded(DownloadInfo item) {

    }

    @Override
    public void onInstalled(DownloadInfo item) {
        // An installed download leaves the adapter, which keeps the rule that only incomplete tasks
        // are listed.
        adapter.removeFinished(item);
    }

    @Override
    public void onRemoved(DownloadInfo item) {
        // A removed task only logs here; MyGameAdapter drops the rows it deletes itself.
        Logout.log(getLogTag(), "onRemove");
    }

    private void bindDownloadItem(DownloadInfo item) {
        // Rows are matched by download url, which serves as the task id; a row with no live holder
        // returns null and nothing is redrawn.
        ViewHolderDownload holder = adapter.findHolderByTaskId(item.getDownUrl());
        if (holder != null) {
            // The holder gets the new info before its progress bar, button, size and state views
            // are redrawn from it.
            holder.setInfo(item);
            ViewHolderDownloadItem.getInstance().updateStatusViews(item, (ProgressBar) holder.getView(R.id.progress_bar),
                    (TextView) holder.getView(R.id.hot_game_btn_download),
                    (TextView) holder.getView(R.id.mygame_item_downsize),
                    (TextView) holder.getView(R.id.mygame_item_totalsize),
                    (TextView) holder.getView(R.id.mygame_item_state));
        }
    }



}
